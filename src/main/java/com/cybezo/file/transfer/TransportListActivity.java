package com.cybezo.file.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.tab.TabInfo;
import com.cybezo.file.R;
import com.cybezo.file.transfer.fragment.OfflineFragment;
import com.cybezo.file.transfer.upload.UploadFragment;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.io.upload.UploadHelper;

/**
 * 传输列表页
 */
public class TransportListActivity extends BaseActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View parentContent = LayoutInflater.from(this).inflate(R.layout.layout_normal_content, null);
        setContentView(parentContent);

    }

    @Override
    public String getPageName() {
        return TransportListActivity.class.toString();
    }

    @Override
    public boolean initActionBar() {
        TabInfo uploadInfo = new TabInfo(getString(R.string.upload), "upload", UploadFragment.class, null);
        TabInfo offlineInfo = new TabInfo(getString(R.string.offline), "download", OfflineFragment.class, null);
        getActionLayoutManager().setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (!OfflineHelper.INSTANCE.isEmpty() && UploadHelper.instance.hasNoRecords()) {
            getActionLayoutManager().setupTabs(getSupportFragmentManager(), R.id.tab_container, "download", uploadInfo, offlineInfo);
        } else
            getActionLayoutManager().setupTabs(getSupportFragmentManager(), R.id.tab_container, "upload", uploadInfo, offlineInfo);
        return true;
    }
}

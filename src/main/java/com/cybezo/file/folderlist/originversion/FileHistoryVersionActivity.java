package com.cybezo.file.folderlist.originversion;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.file.R;

public class FileHistoryVersionActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        HistoryVersionFragment fragment = new HistoryVersionFragment();
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 12) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }

    @Override
    public String getPageName() {
        return FileHistoryVersionActivity.class.toString();
    }

    @Override
    public boolean initActionBar() {
        ActionLayoutManager.Params.Builder actionParams = ActionLayoutManager.Params.builder()
                .title(getString(R.string.originversion))
                .backText(getString(R.string.close));
        getActionLayoutManager().applyParams(actionParams.build());
        return true;
    }
}

package com.cybezo.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenverel.core.CoreData;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.ext.utils.Utils;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.RepresentationInfo;
import com.cybezo.msg.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * 设置缓存
 *
 */
public class ClearCacheActivity extends BaseActionBarActivity {
    long cacheSize;
    TextView cacheSizeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_clearcache);
        cacheSizeText = (TextView) findViewById(R.id.userinfo_server_space);
        findViewById(R.id.lin_clean_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lanronia.execute.TaskBuilder.getExecuter().submit(new BaseProcessable() {
                    @Override
                    protected void onResult(ProcessParam param, Object result) {
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MessageToast.showText(ClearCacheActivity.this, getString(R.string.cache_clear_finish));
                                    if(cacheSizeText!=null) cacheSizeText.setText(Utils.formatSize(cacheSize,getString(R.string.no_limited)));
                                }
                            });
                        }
                    }

                    @Override
                    protected Object process(ProcessParam param) {
                        CybezoFileCache.cleanCacheDir(false);
                        CoreData.getInstance().dao(RepresentationInfo.class).deleteAll();
                        try {
                            cacheSize = CybezoFileCache.calcCacheSize(ClearCacheActivity.this);
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        return true;
                    }
                });
            }
        });
        lanronia.execute.TaskBuilder.getExecuter().submit(new CalCacheSize());
    }

    @Override
    public String getPageName() {
        return ClearCacheActivity.class.toString();
    }

    @Override
    public boolean initActionBar() {
        getActionLayoutManager().applyParams(ActionLayoutManager.Params.builder().title(getString(R.string.cache_setting)).build());
        return false;
    }

    class CalCacheSize extends BaseProcessable {
        @Override
        protected Object process(ProcessParam param) {
            try {
                cacheSize = CybezoFileCache.calcCacheSize(ClearCacheActivity.this);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return true;
        }

        @Override
        protected void onResult(ProcessParam param, Object result) {
            if (!isFinishing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(cacheSizeText!=null) cacheSizeText.setText(Utils.formatSize(cacheSize,getString(R.string.no_limited)));
                    }
                });
            }
        }
    }
}

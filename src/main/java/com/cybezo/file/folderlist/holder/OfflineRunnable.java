package com.cybezo.file.folderlist.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.cybezo.base.R;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.AppDebug;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.item.FileItem;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class OfflineRunnable extends BaseProcessable {
    Context context;

    @Override
    protected Object process(ProcessParam processParam) throws Exception {
        return queryOfflineStatus(processParam);
    }

    @Override
    protected void onResult(ProcessParam processParam, Object o) {
        updateIcon(processParam, (Boolean) o);
    }

    FileItem file;
    ImageView imageView;

    public OfflineRunnable(FileItem file, ImageView im, Context context) {
        this.file = file;
        imageView = im;
        this.context = context;
    }

    protected Boolean queryOfflineStatus(ProcessParam process) {
        boolean isOffline = NewOfflineItemService.instance().isItemOffline(file.id);
        AppDebug.debug("OFFLINE", "获取数据库结果" + isOffline);
        return isOffline;
    }


    protected void updateIcon(final ProcessParam processParam, final Boolean offline) {
        // The view may have been rebound to another file meanwhile
        if (file.equals(imageView.getTag())) {

            if (context instanceof BaseActivity) {
                ((BaseActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int res = 0;
                        if (offline) {
                            res = R.drawable.vector_corner_download;
                        } else {
                            if (OfflineHelper.INSTANCE.isDownloading(file)) {
                                res = R.drawable.vector_corner_sync;
                            }
                        }
                        if (file.equals(imageView.getTag())) {
                            if (res == 0) {
                                imageView.setVisibility(View.INVISIBLE);
                            } else {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(res);
                            }
                        }
                        context = null;
                    }
                });
            } else {
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        int res = 0;
                        if (offline) {
                            res = R.drawable.vector_corner_download;
                        } else {
                            if (OfflineHelper.INSTANCE.isDownloading(file)) {
                                res = R.drawable.vector_corner_sync;
                            }
                        }
                        if (file.equals(imageView.getTag())) {
                            if (res == 0) {
                                imageView.setVisibility(View.INVISIBLE);
                            } else {
                                imageView.setVisibility(View.VISIBLE);
                                imageView.setImageResource(res);
                            }
                        }
                    }
                });
            }

        }
    }
}

package com.cybezo.file.folderlist.folderpage.mvp;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.file.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.FileItem;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.preview.IPreviewService;

import java.util.ArrayList;

public class JumpPreviewPresenter extends BaseEventPresenter {
    IJumpPreviewView view;

    public JumpPreviewPresenter(BasePageInterface page, IJumpPreviewView view) {
        super(page);
        this.view = view;
    }

    public void openFileById(long fileId) {
        FileItem item = FileFolderService.getInstance().queryByFileid(fileId);
        if (item != null) {
            view.showFileItem(item);
        } else {
            LoadingBuilder.builder().content(getString2(R.string.loading_1_with_ending)).cancelable(true).build().show(getPage().getSupportFragmentManager(), "current_version_preview_data_loading");
            NetEngine.request(FileFolderApi.getFileInfo(fileId)).enqueue(new NetCallBack<FileItem>() {
                @Override
                public void onSuccess(final FileItem item) {
                    if (item != null) {
                        FileFolderService.getInstance().replaceFile(item);
                        getPage().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                view.showFileItem(item);
                            }
                        });
                    }
                    getPage().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingBuilder.dismiss(getPage().getSupportFragmentManager(), "current_version_preview_data_loading");
                        }
                    });
                }

                @Override
                public void onFailure(Exception e) {
                    handleError(e);
                    getPage().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingBuilder.dismiss(getPage().getSupportFragmentManager(), "current_version_preview_data_loading");
                        }
                    });
                }
            });
        }
    }


    public void openVersionById(final long fileId, final long versionId) {
        LoadingBuilder.builder().content(getString2(R.string.loading_1_with_ending)).cancelable(true).build().show(getPage().getSupportFragmentManager(), "history_preview_data_loading");
        NetEngine.request(FileFolderApi.getFileVersions(fileId)).enqueue(new NetCallBack<DataTypes.FileVersionBundle>() {
            @Override
            public void onSuccess(final DataTypes.FileVersionBundle bundle) {
                getPage().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getPage().getSupportFragmentManager(), "history_preview_data_loading");
                    }
                });
                if (bundle != null) {
                    ArrayList<DataTypes.FileVersion> file_versions = bundle.file_versions;
                    if (file_versions != null) {
                        for (int i = 0; i < file_versions.size(); i++) {
                            final DataTypes.FileVersion version = file_versions.get(i);
                            if (versionId == version.id) {
                                // The first entry is the current version and opens as a normal file
                                if (i == 0) {
                                    getPage().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            IPreviewService service = (IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation();
                                            service.previewFileList(getPage().getBaseActivity(), version.convertItem(), false, null);
                                        }
                                    });
                                } else {
                                    getPage().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            IPreviewService service = (IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation();
                                            service.previewFileVersion(getPage().getBaseActivity(), version);
                                        }
                                    });
                                }
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                handleError(e);
                getPage().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getPage().getSupportFragmentManager(), "history_preview_data_loading");
                    }
                });
            }
        });
    }


    public void openVersionByKey(final long fileId, final String versionKey) {
        if (fileId <= 0 || TextUtils.isEmpty(versionKey)) {
            return;
        }
        LoadingBuilder.builder().content(getString2(R.string.loading_1_with_ending)).cancelable(true).build().show(getPage().getSupportFragmentManager(), "history_preview_data_loading");
        NetEngine.request(FileFolderApi.getFileVersions(fileId)).enqueue(new NetCallBack<DataTypes.FileVersionBundle>() {
            @Override
            public void onSuccess(final DataTypes.FileVersionBundle bundle) {
                getPage().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getPage().getSupportFragmentManager(), "history_preview_data_loading");
                    }
                });
                if (bundle != null) {
                    ArrayList<DataTypes.FileVersion> file_versions = bundle.file_versions;
                    if (file_versions != null) {
                        for (int i = 0; i < file_versions.size(); i++) {
                            final DataTypes.FileVersion version = file_versions.get(i);
                            if (versionKey.equals(version.file_version_key)) {
                                // The first entry is the current version and opens as a normal file
                                if (i == 0) {
                                    getPage().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            IPreviewService service = (IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation();
                                            service.previewFileList(getPage().getBaseActivity(), version.convertItem(), false, null);
                                        }
                                    });
                                } else {
                                    getPage().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            IPreviewService service = (IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation();
                                            service.previewFileVersion(getPage().getBaseActivity(), version);
                                        }
                                    });
                                }
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                handleError(e);
                getPage().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getPage().getSupportFragmentManager(), "history_preview_data_loading");
                    }
                });
            }
        });
    }


}

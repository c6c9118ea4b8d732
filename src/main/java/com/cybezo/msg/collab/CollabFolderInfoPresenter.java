package com.cybezo.msg.collab;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.CollabApi;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFolderListService;

public class CollabFolderInfoPresenter extends BaseEventPresenter {

    ICollabInfoView view;

    public CollabFolderInfoPresenter(BasePageInterface page, ICollabInfoView view) {
        super(page);
        this.view = view;
    }

    public void loadFolderInfo(String collabToken) {
        NetEngine.request(CollabApi.getPublicLinkCollab(collabToken))
                .enqueue(new NetCallBack<DataTypes.CollabFolderItemBundle>() {
                    @Override
                    public void onSuccess(DataTypes.CollabFolderItemBundle bundle) {
                        view.showCollabInfo(bundle);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        handleError(e);
                        getPage().getBaseActivity().runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadingBuilder.dismiss(getPage().getBaseActivity().getSupportFragmentManager());
                            }
                        }, 0);
                    }
                });
    }

    public void joinCollab(String collabToken) {
        NetEngine.request(CollabApi.joinPublicLink(collabToken))
                .enqueue(new NetCallBack<DataTypes.CollabFolderItemBundle>() {
                    @Override
                    public void onSuccess(DataTypes.CollabFolderItemBundle BundleManager) {
                        view.showCollabInfoError(BundleManager);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        handleError(e);
                        getPage().getBaseActivity().runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadingBuilder.dismiss(getPage().getBaseActivity().getSupportFragmentManager());
                            }
                        }, 0);
                    }
                });
    }

    public void loadExternalFolderInfo(String collabToken) {
        NetEngine.request(CollabApi.getExternalCollab(collabToken))
                .enqueue(new NetCallBack<DataTypes.CollabFolderItemBundle>() {
                    @Override
                    public void onSuccess(DataTypes.CollabFolderItemBundle bundle) {
                        view.showCollabInfo(bundle);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        handleError(e);
                        getPage().getBaseActivity().runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadingBuilder.dismiss(getPage().getBaseActivity().getSupportFragmentManager());
                            }
                        }, 0);
                    }
                });
    }

    public void joinExternalCollab(String collabToken) {
        NetEngine.request(CollabApi.joinExternalCollab(collabToken))
                .enqueue(new NetCallBack<DataTypes.CollabFolderItemBundle>() {
                    @Override
                    public void onSuccess(DataTypes.CollabFolderItemBundle BundleManager) {
                        view.showCollabInfoError(BundleManager);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        handleError(e);
                        getPage().getBaseActivity().runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LoadingBuilder.dismiss(getPage().getBaseActivity().getSupportFragmentManager());
                            }
                        }, 0);
                    }
                });
    }

    public void openFolder(FolderItem folderItem) {
        ((IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation()).gotoFolderList(page.getContext(), new SpaceLocation(folderItem), "");
    }

    @Override
    public void handleError(Throwable e) {
        getPage().handleException(e, new Runnable() {
            @Override
            public void run() {
                getPage().getBaseActivity().onBackPressed();
            }
        });
    }
}

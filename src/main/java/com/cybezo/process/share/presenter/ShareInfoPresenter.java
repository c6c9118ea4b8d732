package com.cybezo.process.share.presenter;

import com.cybezo.CybezoRedirector;
import com.cybezo.api.ProcessApi;
import com.cybezo.api.ShareLinkApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.model.DataTypes.ProcessActorsResponse;
import com.cybezo.model.DataTypes.ShareLinkInfoResponse;
import com.cybezo.model.DataTypes.ShareListResponse;
import com.cybezo.model.DataTypes.ShareProcessInfoResponse;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.process.share.view.IShareInfoView;
import com.cybezo.process.share.view.IShareListView;

import java.util.List;

public class ShareInfoPresenter extends BaseEventPresenter {

    IShareListView listView;
    IShareInfoView infoView;

    public ShareInfoPresenter(BasePageInterface pageInterface, IShareListView listView) {
        super(pageInterface);
        this.listView = listView;
    }


    public ShareInfoPresenter(BasePageInterface pageInterface, IShareInfoView infoView) {
        super(pageInterface);
        this.infoView = infoView;
    }

    public void loadSharePage(final int page, BaseItem item) {
        NetEngine.request(ShareLinkApi.getShareList(page, item)).enqueue(new NetCallBack<ShareListResponse>() {
            @Override
            public void onSuccess(final ShareListResponse response) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        if (listView != null) {
                            // the first page replaces the list, later pages are appended
                            if (page == 1) {
                                listView.showShareList(response.page_count, response.processes);
                            } else {
                                listView.appendShareList(response.page_count, response.processes);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFailure(final Exception exp) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        handleError(exp);
                    }
                });

            }
        });
    }

    public void loadShareProcessInfo(long processId) {
        NetEngine.request(ShareLinkApi.getShareProcessInfo(processId))
                .enqueue(new NetCallBack<ShareProcessInfoResponse>() {
                    @Override
                    public void onSuccess(final ShareProcessInfoResponse response) {
                        if (infoView != null) {
                            runWhenStarted(new Runnable() {
                                @Override
                                public void run() {
                                    infoView.showShareProcess(response.process);
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure(final Exception exp) {
                        runWhenStarted(new Runnable() {
                            @Override
                            public void run() {
                                handleError(exp);

                            }
                        });
                    }
                });
    }

    public void loadShareLinkInfo(String shareKey, String shareCode) {
        NetEngine.request(ShareLinkApi.getShareLinkInfo(shareKey, shareCode))
                .enqueue(new NetCallBack<ShareLinkInfoResponse>() {
                    @Override
                    public void onSuccess(final ShareLinkInfoResponse response) {
                        if (infoView != null) {
                            runWhenStarted(new Runnable() {
                                @Override
                                public void run() {
                                    if(response.errors!=null){
                                        String error=response.errors.error;
                                        String message=response.errors.message;
                                        NetworkException.NetExcep netExcep = null;
                                        try {
                                            netExcep=NetworkException.NetExcep.valueOf(error);
                                        }catch (IllegalArgumentException e){
                                            netExcep=NetworkException.NetExcep.exception_not_found;
                                        }
                                        NetworkException networkException = new NetworkException(netExcep,message);
                                        infoView.showShareInfo(response.process, response.can_save,response.item_is_accessible_without_shared, networkException);
                                    }else{
                                        infoView.showShareInfo(response.process, response.can_save,response.item_is_accessible_without_shared, null);
                                    }
                                }
                            });
                        }
                    }
                    @Override
                    public void onFailure(final Exception exp) {
                        runWhenStarted(new Runnable() {
                            @Override
                            public void run() {
                                handleError(exp);
                            }
                        });
                    }
                });
    }

    public void loadProcessActors(long processId) {
        NetEngine.request(ProcessApi.getProcessActors(processId)).enqueue(new NetCallBack<ProcessActorsResponse>() {
            @Override
            public void onSuccess(final ProcessActorsResponse response) {
                final List<ProcessActor> finished = response.process_actors_finished;
                final List<ProcessActor> unfinished = response.process_actors_unfinished;
                for (ProcessActor actor : finished) {
                    actor.hasFinished = true;
                }
                for (ProcessActor actor : unfinished) {
                    actor.hasFinished = false;
                }
                if (infoView != null) {
                    runWhenStarted(new Runnable() {
                        @Override
                        public void run() {
                            infoView.showActors(finished, unfinished);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final Exception exp) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        handleError(exp);
                    }
                });
            }
        });
    }

    public void openItemFolder(final BaseItem item){
        if(item.path!=null && item.path.size()>0){
            showLoading(getString(R.string.please_wait_with_ending),"goto_folder_list");
            // opens the last folder of the item's path
            ItemOperatorHelper.getInstance(getContext2()).getFolder((item.path.get(item.path.size() - 1).id), new ItemOperatorHelper.OnItemOperatorCallback<FolderItem>() {
                @Override
                public void onSuccess(final FolderItem folder) {
                    dismissLoading("goto_folder_list");
                    if(folder!=null){
                        getPage().runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CybezoRedirector.openFolderBrowser(getContext2(),new SpaceLocation(folder),null);
                            }
                        },0);
                    }
                }

                @Override
                public void onError(final Exception exp) {
                    dismissLoading("goto_folder_list");
                    runWhenStarted(new Runnable() {
                        @Override
                        public void run() {
                            handleError(exp);
                        }
                    });
                }
            });
        }else if(item.full_space != null){
            CybezoRedirector.openFolderBrowser(getContext2(),new SpaceLocation(item.full_space));
        }
    }

}

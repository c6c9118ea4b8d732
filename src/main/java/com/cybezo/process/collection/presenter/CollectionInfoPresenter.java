package com.cybezo.process.collection.presenter;

import com.cybezo.api.ProcessApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.process.collection.view.ICollectionInfoView;
import com.cybezo.process.collection.view.ICollectionListView;

import java.util.List;

public class CollectionInfoPresenter extends BaseEventPresenter {

    ICollectionInfoView infoView;
    ICollectionListView listView;


    public CollectionInfoPresenter(BasePageInterface basePage, ICollectionListView listView) {
        super(basePage);
        this.listView = listView;
    }

    public CollectionInfoPresenter(BasePageInterface basePage, ICollectionInfoView infoView) {
        super(basePage);
        this.infoView = infoView;
    }

    public void loadInfo(long collectId) {
        NetEngine.request(ProcessApi.getCollectionInfo(collectId)).enqueue(new NetCallBack<DataTypes.CollectionInfoResponse>() {


            @Override
            public void onSuccess(final DataTypes.CollectionInfoResponse response) {

                if (infoView != null) {
                    runWhenStarted(new Runnable() {
                        @Override
                        public void run() {
                            infoView.showCollection(response.process);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final Exception e) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        handleError(e);
                    }
                });
            }
        });
    }

    public void loadCollectionPage(final int loadType, long collectionId) {
        NetEngine.request(ProcessApi.getCollectionList(loadType, collectionId)).enqueue(new NetCallBack<DataTypes.CollectionListResponse>() {
            @Override
            public void onSuccess(final DataTypes.CollectionListResponse response) {

                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        if (listView != null) {
                            // load type 1 replaces the list, any other appends a page
                            if (loadType == 1) {
                                listView.showCollections(response.page_count, response.processes);
                            } else
                                listView.appendCollections(response.page_count, response.processes);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final Exception e) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        handleError(e);
                    }
                });
            }
        });
    }

    /**
     * 获取文档/审批 单位信息
     */
    public void loadProcessActors(final long collectId) {

        NetEngine.request(ProcessApi.getProcessActors(collectId)).enqueue(new NetCallBack<DataTypes.ProcessActorsResponse>() {
            @Override
            public void onSuccess(DataTypes.ProcessActorsResponse response) {
                final List<ProcessActor> process_actors_finished = response.process_actors_finished;
                final List<ProcessActor> process_actors_unfinished = response.process_actors_unfinished;
                for (ProcessActor actor : process_actors_finished)
                    actor.hasFinished = true;
                for (ProcessActor actor : process_actors_unfinished)
                    actor.hasFinished = false;
                if (infoView != null) {
                    runWhenStarted(new Runnable() {
                        @Override
                        public void run() {
                            infoView.showActors(process_actors_finished, process_actors_unfinished);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final Exception e) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        handleError(e);
                    }
                });
            }
        });
    }

    /**
     * 某个单位 提交的资料
     */
    public void updateItems(final int position, long collectId, long[] actorIds) {
        NetEngine.request(ProcessApi.getActorsWithItems(collectId, actorIds)).enqueue(new NetCallBack<DataTypes.CollectionActorsWithItems>() {

            @Override
            public void onSuccess(DataTypes.CollectionActorsWithItems response) {
                final List<DataTypes.ActorWithItems> process_actors = response.process_actors;
                if (infoView != null) {
                    runWhenStarted(new Runnable() {
                        @Override
                        public void run() {
                            infoView.showActorsWithItems(position, process_actors);
                        }
                    });
                }
            }

            @Override
            public void onFailure(final Exception e) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        handleError(e);
                    }
                });
            }
        });
    }

    /**
     * 某个单位 提交的资料
     */
    public void loadActorItems(long collectId) {
        NetEngine.request(ProcessApi.getActorsWithItems(collectId, null)).enqueue(new NetCallBack<DataTypes.CollectionActorsWithItems>() {
            @Override
            public void onSuccess(DataTypes.CollectionActorsWithItems response) {
                final List<DataTypes.ActorWithItems> process_actors = response.process_actors;

                if (infoView != null) {
                    runWhenStarted(new Runnable() {
                        @Override
                        public void run() {
                            infoView.showActorWithItems(process_actors.get(0));
                        }
                    });
                }
            }

            @Override
            public void onFailure(final Exception e) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        handleError(e);
                    }
                });
            }
        });
    }


}

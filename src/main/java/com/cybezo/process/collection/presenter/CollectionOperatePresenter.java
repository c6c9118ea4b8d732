package com.cybezo.process.collection.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.cybezo.CustomizedInfo;
import com.cybezo.api.ProcessApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.MenuItemAdapter;
import com.cybezo.base.dialog.bottomsliding.adapter.MenuGridItemDelegate;
import com.cybezo.base.dialog.bottomsliding.adapter.MenuGroupItemDelegate;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.msg.R;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.process.collection.view.ICollectionOperateView;
import com.cybezo.service.security.lock.LockManager;
import com.cybezo.third.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

public class CollectionOperatePresenter extends BaseEventPresenter {
    ICollectionOperateView operateView;

    public CollectionOperatePresenter(BasePageInterface page, ICollectionOperateView operateView) {
        super(page);
        this.operateView = operateView;
    }

    public void sendCollection(CollectionProcess collectionProcess, long[] toUserIds, long[] groupTypeIds) {
        showLoading(getString(R.string.loading), "initiateCollection");
        AnalysisManager.logEvent(getContext2(), EventType.Send_Request_Send_Collection);
        NetEngine.request(ProcessApi.initiateCollection(collectionProcess, toUserIds, groupTypeIds)).enqueue(new NetCallBack<DataTypes.InitiateCollectionResponse>() {
            @Override
            public void onSuccess(final DataTypes.InitiateCollectionResponse response) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        if (operateView != null) {
                            operateView.onCollectionCreated(response.process);
                        }
                        LoadingBuilder.dismiss(page.getSupportFragmentManager(), "initiateCollection");
                    }
                });
            }

            @Override
            public void onFailure(final Exception ae) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        if (operateView != null) {
                            operateView.onOperationFailed(ae);
                        }
                        LoadingBuilder.dismiss(page.getSupportFragmentManager(), "initiateCollection");
                    }
                });
            }
        });
    }

    public void confirmRemoveActor(final long id, final ProcessActor actor, boolean showTip) {
        SimpleDialogBuilder.builder()
                .setTitle(getString(R.string.sure_to_remove_user_from_the_collection))
                .setContent(showTip ? getString(R.string.info_of_remove_user_from_the_collection) : "")
                .setOkText(getString(R.string.remove_user))
                .setCancelText(getString(com.cybezo.base.R.string.ask_next))
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            showLoading(getString(R.string.loading), "deleteCollectionActor");
                            long[] userIds = new long[]{actor.id};
                            NetEngine.request(ProcessApi.removeCollectionActors(id, userIds)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
                                @Override
                                public void onSuccess(final DataTypes.SimpleResponse response) {
                                    runWhenStarted(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoadingBuilder.dismiss(page.getSupportFragmentManager(), "deleteCollectionActor");
                                            if (response.success) {
                                                operateView.onActorOperated(actor);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(final Exception ae) {
                                    runWhenStarted(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoadingBuilder.dismiss(page.getSupportFragmentManager(), "deleteCollectionActor");
                                            handleError(ae);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "deleteCollectionActor");
    }

    public void confirmCloseCollection(final CollectionProcess process) {
        SimpleDialogBuilder.builder().setTitle(getString(R.string.sure_to_close_collection))
                .setOkText(getString(R.string.stop_collection))
                .setCancelText(getString(com.cybezo.base.R.string.ask_next))
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            showLoading(getString(R.string.loading), "closeCollection");
                            NetEngine.request(ProcessApi.closeCollection(process)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
                                @Override
                                public void onSuccess(final DataTypes.SimpleResponse response) {
                                    runWhenStarted(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (response.success) {
                                                process.is_closed = true;
                                                operateView.onCollectionModified(process);
                                            }
                                            LoadingBuilder.dismiss(page.getSupportFragmentManager(), "closeCollection");
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(final Exception ae) {
                                    runWhenStarted(new Runnable() {
                                        @Override
                                        public void run() {
                                            handleError(ae);
                                            LoadingBuilder.dismiss(page.getSupportFragmentManager(), "closeCollection");
                                        }
                                    });
                                }
                            });
                        }
                    }
                })
                .build().show(getPage().getBaseActivity().getSupportFragmentManager(), "closeProcess");
    }


    public void editCollection(CollectionProcess collectionProcess, long[] toUserIds,
                               long[] groupTypeIds, long[] deleteIds) {
        showLoading(getString(R.string.loading), "editCollection");
        NetEngine.request(ProcessApi.editCollection(collectionProcess, toUserIds, groupTypeIds, deleteIds)).enqueue(new NetCallBack<DataTypes.EditCollectionResponse>() {
            @Override
            public void onSuccess(final DataTypes.EditCollectionResponse response) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        operateView.onActorsUpdated(response.add_actors, response.delete_actors, response.process);
                        LoadingBuilder.dismiss(page.getSupportFragmentManager(), "editCollection");
                    }
                });
            }

            @Override
            public void onFailure(final Exception ae) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        handleError(ae);
                        LoadingBuilder.dismiss(page.getSupportFragmentManager(), "editCollection");
                    }
                });
            }
        });
    }

    public void showShareMenu(final CollectionProcess process) {
        final BottomSlidingNewDialog dialog = buildShareMenu(page.getContext());
        dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean itemInfo, View view, int index) {
                handleShareItemClick(itemInfo, process);
            }
        });
        dialog.show(page.getBaseActivity(), "createSendCollectionChannelMenuDialog");
    }

    private void handleShareItemClick(MenuItemBean itemInfo, CollectionProcess process) {
        BaseActivity activity = getPage().getBaseActivity();
        String channelText = itemInfo.text;
        String url = ServiceConfig.getCollectionUrl() + "/" + process.code;
        ThirdPartyRedirect.CybezoShareCallback callback = new ThirdPartyRedirect.CybezoShareCallback(getContext2(), channelText) {
            @Override
            public void onError(int state) {
                // states 4 and 2 are reported as a failed send, the rest go to the default handling
                if (state == 4 || state == 2) {
                    MessageToast.showText(getContext2(), getString(R.string.collection_send_failed));
                } else {
                    super.onError(state);
                }
            }

            @Override
            public void onSuccess() {
                MessageToast.showText(getContext2(), getString(R.string.collection_send_success));
            }
        };
        if (getString(R.string.wechat).equals(channelText)) {
            LockManager.getInstance().skipNextLock(activity.getClass());
            ThirdPartyRedirect.shareProcessToWechat(activity, url, getString(R.string.someone_invite_you_to_join_collection,
                    process.user.getName() + " "), process, callback);
        } else if (getString(R.string.sms).equals(channelText)) {
            LockManager.getInstance().skipNextLock(activity.getClass());
            String content = getString(R.string.invite_you_to_join_collection) + "[" + process.name + "]" + getString(R.string.colon) + url;
            ThirdPartyRedirect.sendSms(getPage(), "", content);
        } else if (getString(R.string.QQ).equals(channelText)) {
            LockManager.getInstance().skipNextLock(activity.getClass());
            ThirdPartyRedirect.shareProcessToQQ(activity, url, getString(R.string.someone_invite_you_to_join_collection,
                    process.user.getName() + " "), process, callback);
        } else if (getString(R.string.email).equals(channelText)) {
            String subject = getString(R.string.invite_you_to_join_collection) + "[" + process.name + "]";
            String content = getString(R.string.someone_invite_you_to_join_collection, process.user.getName()) + "[" + process.name + "]" + getString(R.string.colon) + url;
            LockManager.getInstance().skipNextLock(activity.getClass());
            ThirdPartyRedirect.sendEmailWithContent(getPage(), "", subject, content);
        } else if (getString(R.string.dingding).equals(channelText)) {
            ThirdPartyRedirect.shareProcessToDingDing(activity, url, getString(R.string.someone_invite_you_to_join_collection,
                    process.user.getName() + " "), process, new ShareManager.Callback() {
                @Override
                public void onError(int state) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onSuccess() {

                }
            });
        } else if (getString(R.string.copy_url).equals(channelText)) {
            ThirdPartyRedirect.copyToClipboard(activity, url);
            MessageToast.showText(activity, getString(R.string.share_link_cppy_to_clipboard));
        }
    }

    private BottomSlidingNewDialog buildShareMenu(final Context context) {
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context) {
            @Override
            protected void setupRecyclerView(RecyclerView recyclerView) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
                recyclerView.setLayoutManager(gridLayoutManager);
                recyclerView.setPadding(0, SystemHelper.dpToPx(context, 12.0F), 0, SystemHelper.dpToPx(context, 15.0F));
            }

            @Override
            protected void bindAdapter(MenuItemAdapter adapter, ItemClickListener<MenuItemBean> listener) {
                MenuGroupItemDelegate delegate = new MenuGroupItemDelegate(context);
                delegate.setOnItemClickListener(listener);
                MenuGridItemDelegate delegate2 = new MenuGridItemDelegate(context);
                delegate2.setOnItemClickListener(listener);
                adapter.addDelegate(delegate);
                adapter.addDelegate(delegate2);
                adapter.setGroupedItems(groups);
            }
        };

        int color = ContextCompat.getColor(context, R.color.color_4);
        List<MenuItemBean> items = new ArrayList<MenuItemBean>();
        if (CustomizedInfo.isWechatShareEnabled()) {
            items.add(new MenuItemBean(getString(R.string.wechat)).setImageResNormal(R.drawable.send_wx).setTextColor(color));
        }
        if (CustomizedInfo.isQqShareEnabled()) {
            items.add(new MenuItemBean(getString(R.string.QQ)).setImageResNormal(R.drawable.send_qq).setTextColor(color));
        }
        if (CustomizedInfo.isDingdingShareEnabled()) {
            items.add(new MenuItemBean(getString(R.string.dingding)).setImageResNormal(R.drawable.send_dingding).setTextColor(color));
        }
        items.add(new MenuItemBean(getString(R.string.sms)).setImageResNormal(R.drawable.send_sms).setTextColor(color));
        items.add(new MenuItemBean(getString(R.string.email)).setImageResNormal(R.drawable.send_email).setTextColor(color));
        items.add(new MenuItemBean(getString(R.string.copy_url)).setImageResNormal(R.drawable.share_copy).setTextColor(color));
        binder.addItems(items);

        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        binder.setTitleItem(new MenuItemBean(MenuItemBean.MenuType.title).setText(getString(R.string.send_colleciton_link)).setGravity(Gravity.CENTER)
                .setTextColor(ContextCompat.getColor(context, R.color.color_1)).setTextSize(16));

        binder.setCancelPadding((int) SystemHelper.dpToPxExact(context.getResources(), 1.0)).setDividerVisible(false);
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }
}

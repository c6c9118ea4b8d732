package com.cybezo.process.share.presenter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.cybezo.CustomizedInfo;
import com.cybezo.api.ApprovalApi;
import com.cybezo.api.ShareLinkApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.process.share.view.IShareOperatorView;
import com.cybezo.service.security.lock.LockManager;
import com.cybezo.third.share.ShareManager;

import java.util.ArrayList;
import java.util.List;

public class ShareOperatorPresenter extends BaseEventPresenter {

    IShareOperatorView view;

    public ShareOperatorPresenter(BasePageInterface page, IShareOperatorView view) {
        super(page);
        this.view = view;
    }

    public void createShareLink(final ShareProcess process, boolean isFromWXApplet, long[] user_ids, long[] group_ids, boolean send_msgbox) {
        showLoading(getString(R.string.loading), "createShareProcess");
        AnalysisManager.logEvent(getContext2(), EventType.Send_Request_ShareColleagues);
        NetEngine.request(ShareLinkApi.createShareLink(process, isFromWXApplet, user_ids, group_ids, send_msgbox)).enqueue(new NetCallBack<DataTypes.ShareProcessInfoResponse>() {
            @Override
            public void onSuccess(DataTypes.ShareProcessInfoResponse result) {
                final DataTypes.ShareProcessInfoResponse response = result;
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(page.getSupportFragmentManager(), "createShareProcess");
                        if (view != null)
                            view.onShareUpdated(response.process);
                    }
                });
            }

            @Override
            public void onFailure(final Exception ex) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(page.getSupportFragmentManager(), "createShareProcess");
                        handleError(ex);
                    }
                });

            }
        });
    }

    public void requestApproval(ShareProcess process, long[] user_ids, long[] group_ids, boolean isWeChatAppShareEnabled){
        NetEngine.request(ApprovalApi.startShareBehavior(process, user_ids, group_ids, isWeChatAppShareEnabled))
                .enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
                    @Override
                    public void onSuccess(DataTypes.SimpleResponse result) {
                        runWhenStarted(new Runnable() {
                            @Override
                            public void run() {
                                if(view != null)
                                    view.onOperationDone();
                            }
                        });
                    }

                    @Override
                    public void onFailure(final Exception ex) {
                        runWhenStarted(new Runnable() {
                            @Override
                            public void run() {
                                handleError(ex);
                            }
                        });
                    }
                });
    }

    //生成审批分享链接
    public void createShareLinkWithActors(ShareProcess shareProcess, boolean isFromWXApplet) {
        requestApproval(shareProcess, null, null, isFromWXApplet);
    }

    public void createShareLinkWithOptions(ShareProcess process, boolean isFromWXApplet, boolean send_msgbox) {
        createShareLink(process, isFromWXApplet, null, null,send_msgbox);
    }

    public void loadShareProcess(long itemId) {
        showLoading(getString(R.string.loading), "createShareProcess");
        NetEngine.request(ApprovalApi.createShareLinkForReview(itemId)).enqueue(new NetCallBack<DataTypes.ShareProcessInfoResponse>() {
            @Override
            public void onSuccess(DataTypes.ShareProcessInfoResponse result) {
                final DataTypes.ShareProcessInfoResponse response = result;
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(page.getSupportFragmentManager(), "createShareProcess");
                        if (view != null)
                            view.onShareUpdated(response.process);
                    }
                });
            }

            @Override
            public void onFailure(final Exception ex) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(page.getSupportFragmentManager(), "createShareProcess");
                        handleError(ex);
                    }
                });

            }
        });

    }

    public void saveShareProcess(ShareProcess shareProcess) {
        editShareProcessActors(shareProcess, null, null, null);
    }

    public void editShareProcessActors(ShareProcess shareProcess, long[] add_user_ids, long[] delete_user_ids, long[] add_group_ids) {
        editShareProcess(shareProcess, add_user_ids, delete_user_ids, add_group_ids, false);
    }

    public void editShareProcess(ShareProcess shareProcess, long[] add_user_ids, long[] delete_user_ids, long[] add_group_ids, boolean isWeChatAppShareEnabled) {
        showLoading(getString(R.string.loading), "editShareProcess");
        NetEngine.request(ShareLinkApi.updateShareLink(shareProcess, add_group_ids, add_user_ids, delete_user_ids, isWeChatAppShareEnabled))
                .enqueue(new NetCallBack<DataTypes.EditShareProcessResponse>() {
                    @Override
                    public void onSuccess(DataTypes.EditShareProcessResponse result) {
                        final DataTypes.EditShareProcessResponse response = result;
                        runWhenStarted(new Runnable() {
                            @Override
                            public void run() {
                                LoadingBuilder.dismiss(page.getSupportFragmentManager(), "editShareProcess");
                                view.onActorsUpdated(response.add_actors, response.delete_actors, response.process);
                            }
                        });
                    }

                    @Override
                    public void onFailure(final Exception ex) {
                        runWhenStarted(new Runnable() {
                            @Override
                            public void run() {
                                LoadingBuilder.dismiss(page.getSupportFragmentManager(), "editShareProcess");
                                handleError(ex);
                            }
                        });
                    }
                });
    }

    //确定是否删除分享链接
    public void confirmCloseShare(final ShareProcess process) {
        SimpleDialogBuilder.builder().setTitle(getString(R.string.are_you_sure_to_close_share))
                .setContent(getString(R.string.people_reveived_share_could_not_view_file_any_more))
                .setOkText(getString(R.string.close_share_link))
                .setCancelText(getString(com.cybezo.base.R.string.ask_next))
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            //确定删除分享链接
                            showLoading(getString(R.string.loading), "closeShareProcess");
                            NetEngine.request(ShareLinkApi.closeShareLink(process)).enqueue(new NetCallBack<DataTypes.EditShareProcessResponse>() {
                                @Override
                                public void onSuccess(DataTypes.EditShareProcessResponse response) {
                                    final DataTypes.EditShareProcessResponse result = response;
                                    runWhenStarted(new Runnable() {
                                        @Override
                                        public void run() {
                                            LoadingBuilder.dismiss(page.getSupportFragmentManager(), "closeShareProcess");
                                            if (result.success) {
                                                process.is_closed = true;
                                                view.onShareDeleted(process);//更新ui
                                            }
                                        }
                                    });

                                }

                                @Override
                                public void onFailure(final Exception e) {
                                    runWhenStarted(new Runnable() {
                                        @Override
                                        public void run() {
                                            process.is_closed = false;
                                            LoadingBuilder.dismiss(page.getSupportFragmentManager(), "closeShareProcess");
                                            handleError(e);
                                        }
                                    });
                                }
                            });

                        }
                    }
                }).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "closeShareProcess");
    }

    public void showShareMenu(final ShareProcess process) {
        BottomSlidingNewDialog bottomSheetDialogPlus = createShareMenuDialog(page.getContext(), false);
        bottomSheetDialogPlus.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean menuItemBean, View view, int position) {
                shareByChannel(menuItemBean.text, process);
            }
        });

        bottomSheetDialogPlus.show(page.getBaseActivity(), "sendShareLink");
    }

    /**
     * 选择分享至不同平台的响应
     */
    public void shareByChannel(String channelName, ShareProcess sharedProcess) {
        shareToChannel(channelName, sharedProcess, new ThirdPartyRedirect.CybezoShareCallback(getContext2(), channelName) {
            @Override
            public void onSuccess() {
                MessageToast.showText(getContext2(), getString(R.string.share_success));
            }
        });
    }
    public void shareToChannel(String channelName, ShareProcess sharedProcess, ShareManager.Callback callback) {

        DataTypes.SharedLink link = sharedProcess.share_link;
        String userName = AppDataCache.getUserInfo().getName();
        String url = link.getUrl(ServiceConfig.getShareUrl());
        String title;
        if (!TextUtils.isEmpty(link.customized_page_title)) {
            title = link.customized_page_title;
        } else {
            title = getString(R.string.share_by, getString(R.string.app_name));
        }


        if (getString(R.string.wechat).equals(channelName)) {
            if (AppDataCache.getUserInfo().is_wechat_app_share_enabled && link.isFromWxApplet()) {
                //突破安全锁
                LockManager.getInstance().skipNextLock(getPage().getBaseActivity().getClass());
                final UserInfo userInfo = AppDataCache.getUserInfo();
                boolean isWxGroupBound =
                        userInfo.applet_user_info != null && userInfo.applet_user_info.bind_status;
                String content;
                if (link.item.isFolder()) {
                    content = getString(R.string.someone_share_folder, isWxGroupBound ? userInfo.applet_user_info.nickname : userInfo.getName());
                } else {
                    content = getString(R.string.someone_share_file, isWxGroupBound ? userInfo.applet_user_info.nickname : userInfo.getName());
                }
                ThirdPartyRedirect.shareItemToWxApplet(getPage().getBaseActivity(), url, content, link.unique_name, link.item, callback);
            } else {
                //通过微信分享
                AnalysisManager.logEvent(getPage().getBaseActivity(), EventType.Send_Request_ShareWX);
                //突破安全锁
                LockManager.getInstance().skipNextLock(getPage().getBaseActivity().getClass());
                ThirdPartyRedirect.shareItemToWechat(getPage().getBaseActivity(), url, title, link.item, callback);
            }
        } else if (getString(R.string.sms).equals(channelName)) {
            //突破安全锁
            LockManager.getInstance().skipNextLock(getPage().getBaseActivity().getClass());
            //通过短信分享
            if (link.item.isFolder()) {
                ThirdPartyRedirect.sendSms(getPage().getBaseActivity(), "", getString(R.string.someone_share_folder_to_you, userName) + getString(R.string.colon) + url + (link.password_protected ? " " + getString(R.string.access_psw, link.password) : ""));
            } else {
                ThirdPartyRedirect.sendSms(getPage().getBaseActivity(), "", getString(R.string.someone_share_file_to_you, userName) + getString(R.string.colon) + url + (link.password_protected ? " " + getString(R.string.access_psw, link.password) : ""));
            }
            AnalysisManager.logEvent(getPage().getBaseActivity(), EventType.Send_Request_ShareSms);
        } else if (getString(R.string.QQ).equals(channelName)) {
            //突破安全锁
            LockManager.getInstance().skipNextLock(getPage().getBaseActivity().getClass());
            //通过QQ分享
            ThirdPartyRedirect.shareItemToQQ(getPage().getBaseActivity(), url, title, link.item, callback);
            AnalysisManager.logEvent(getPage().getBaseActivity(), EventType.Send_Request_ShareQQ);
        } else if (getString(R.string.email).equals(channelName)) {
            //突破安全所

            String emailTitle;
            String emailContent;
            if (link.item.isFolder()) {
                emailTitle = getString(R.string.someone_share_folder_to_you, userName);
                emailContent = title
                        + url
                        + (link.password_protected ? " " + getString(R.string.access_psw, link.password) : "");
            } else {
                emailTitle = getString(R.string.someone_share_file_to_you, userName);
                emailContent = title
                        + url
                        + (link.password_protected ? " " + getString(R.string.access_psw, link.password) : "");
            }
            LockManager.getInstance().skipNextLock(getPage().getBaseActivity().getClass());
            ThirdPartyRedirect.sendEmailWithContent(getPage().getBaseActivity(), "", emailTitle, emailContent);
            AnalysisManager.logEvent(getPage().getBaseActivity(), EventType.Send_Request_ShareEmail);
        } else if (getString(R.string.dingding).equals(channelName)) {
            //通过钉钉分享
            //突破安全锁
            LockManager.getInstance().skipNextLock(getPage().getBaseActivity().getClass());
            ThirdPartyRedirect.shareItemToDingDing(getPage().getBaseActivity(), url, title, link.item, callback);
            AnalysisManager.logEvent(getPage().getBaseActivity(), EventType.Send_Request_ShareDingDing);
        } else if (getString(R.string.copy_url).equals(channelName)) {
            //通过剪贴板传递消息
            String textCopy = getString(R.string.someone_share_file_or_folder_to_you, link.item.name) + url + (link.password_protected ? " " + getString(R.string.access_psw, link.password) : "");

            ThirdPartyRedirect.copyToClipboard(getPage().getBaseActivity(), textCopy);

            MessageToast.showText(getPage().getBaseActivity(), getString(R.string.share_link_cppy_to_clipboard));
            AnalysisManager.logEvent(getPage().getBaseActivity(), EventType.Send_Request_ShareCopyurl);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        boolean handled = super.onActivityResult(requestCode, resultCode, intent);
        ShareManager.getInstance().handleActivityResult(requestCode, resultCode, intent);
        return handled;
    }

    /**
     * Builds the bottom menu listing the available share channels.
     */
    public static BottomSlidingNewDialog createShareMenuDialog(final Context context, boolean contain_colleague){
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        int color_dark = ContextCompat.getColor(context, R.color.color_4);
        List<MenuItemBean> souce = new ArrayList<>();
        if (contain_colleague) {
            souce.add(new MenuItemBean(context.getString(R.string.colleague)).setImageResNormal(R.drawable.send_colleague).setTextColor( color_dark));
        }

        if (CustomizedInfo.isWechatShareEnabled()) {
            souce.add(new MenuItemBean(context.getString(R.string.wechat)).setImageResNormal(R.drawable.send_wx).setTextColor(color_dark));
        }
        if (CustomizedInfo.isQqShareEnabled()) {
            souce.add(new MenuItemBean(context.getString(R.string.QQ)).setImageResNormal(R.drawable.send_qq).setTextColor(color_dark));
        }
        if (CustomizedInfo.isDingdingShareEnabled()) {
            souce.add(new MenuItemBean(context.getString(R.string.dingding)).setImageResNormal(R.drawable.send_dingding).setTextColor(color_dark));
        }
        souce.add(new MenuItemBean(context.getString(R.string.sms)).setImageResNormal(R.drawable.send_sms).setTextColor(color_dark));
        souce.add(new MenuItemBean(context.getString(R.string.email)).setImageResNormal(R.drawable.send_email).setTextColor(color_dark));
        souce.add(new MenuItemBean(context.getString(R.string.copy_url)).setImageResNormal(R.drawable.share_copy).setTextColor(color_dark));
        binder.addItems(souce);
        binder.setCancelItem(new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER)
                .setText(context.getString(R.string.cancel)));
        binder.setCancelDividerVisible(true).setCancelPadding(0).setDividerVisible(false);
        BottomSlidingNewDialog dialog = new BottomSlidingNewDialog(context).setHolderBinder(binder);
        return dialog;
    }
}

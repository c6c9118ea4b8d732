/*
 * Shows an existing invite link with its relative due time and a QR code, and lets the user share
 * it, copy it, give it a new validity or delete it. The inviteLink field is the fragment's only
 * link state. refreshViews, showQrCode, copying and sharing all read it, and a successful
 * CreateInviteLinkTask replaces it and redraws both the text and the QR code. Before sharing,
 * expiry is checked by comparing formatted due-time text with the expired string. An expired link
 * leads through a validity menu to a new server request. Deleting cancels the invite on the server
 * and hands control back to the hosting activity through UserInviteInterface.
 */
package com.cybezo.register;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.api.UserApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SetNewExpireTimeDialog;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.Utils;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.service.scan.QRImageFragment;
import com.cybezo.service.security.lock.LockManager;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class UserInviteSendFragment extends BaseFragment {
    /**
     * Shows the link's due time as relative text; sendInviteLink compares this displayed text with
     * the expired string, so what it shows decides whether sharing is allowed.
     */
    TextView endTimeView;
    private TextView inviteLinkView;
    /**
     * Taken from the hosting activity in onCreate, so any activity that hosts this fragment must
     * implement UserInviteInterface or the cast throws ClassCastException.
     */
    UserInviteInterface inviteInterface;
    private String companyName;

    /**
     * The response is stored under the "invite_link" key, and onCreate reads it back from that
     * same key; a fragment created without this factory has no arguments, and onCreate would fail
     * on the null bundle.
     */
    public static Fragment newInstance(DataTypes.InviteLinkResponse inviteLink) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("invite_link", inviteLink);
        Fragment fragment = new UserInviteSendFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getPageTag() {
        return UserInviteSendFragment.class.getSimpleName();
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    /**
     * Replaced whenever a new link is created, so every reader takes the link from this field at
     * the moment it runs rather than keeping its own copy.
     */
    DataTypes.InviteLinkResponse inviteLink;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inviteInterface = (UserInviteInterface) getActivity();
        // The cast matches the type that newInstance stored; the later view setup and sharing all
        // dereference inviteLink.invite_link, so this argument must not be null.
        inviteLink = (DataTypes.InviteLinkResponse) getArguments().getSerializable("invite_link");
        companyName = AppDataCache.getUserInfo().getCompany_name();
    }

    @Override
    protected View createView(LayoutInflater inflater, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inviterlink_send, null);
        initViews(view);
        return view;
    }

    void initViews(View view) {
        //邀请链接说明
        TextView descView = (TextView) view.findViewById(R.id.tv_desc_invitelink_create);
        // Accounts with visible departments get the enterprise wording; all others get the generic
        // text filled in with the app name.
        if (AppDataCache.getUserInfo().isDepartmentVisible()) {//企业
            descView.setText(getString(R.string.desc_invitelink_create_for_enterprise));
        } else {
            descView.setText(getString(R.string.desc_invitelink_create, getString(R.string.app_name)));
        }

        final View endTimeLayout = view.findViewById(R.id.lin_inviteLink_endTime);
        inviteLinkView = (TextView) view.findViewById(R.id.invite_link);
        endTimeView = (TextView) view.findViewById(R.id.inviteLink_endtime);
        // Must run after endTimeView and inviteLinkView are assigned just above, since
        // refreshViews writes to both without null checks.
        refreshViews();
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        view.findViewById(R.id.SendInviteLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendInviteLink();
            }
        });

        view.findViewById(R.id.deleteInviteLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion only happens after the user confirms in this bottom sheet; cancelling
                // leaves the link untouched.
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(getActivity())
                        .createTitledDialog(getString(R.string.confirm_del_invite_link_or_not), getString(R.string.ok), getString(R.string.cancel));
                dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                    @Override
                    public void onConfirmClicked(View v) {
                        deleteInviteLink();
                    }
                });
                dialog.show(getBaseActivity(), "delete_invite_link");
            }
        });

        TextView qrTipView = (TextView) view.findViewById(R.id.scan_qr_code_join_company_tip);
        qrTipView.setText(R.string.scan_qr_code_join_company);
    }

    @Override
    public void onLoadData(boolean refresh, @Nullable Bundle bundle) {
        super.onLoadData(refresh, bundle);
        // On a refresh load the QR code is drawn first and the share flow then starts straight
        // away, so opening the page can pop up the share chooser or the expired prompt without a
        // tap.
        if (refresh) {
            showQrCode();
            sendInviteLink();
        }
    }

    /**
     * Opens the share chooser only when both the displayed text and a fresh formatting of due_time
     * differ from the expired string. It offers the expired prompt only when the displayed text
     * itself reads expired. If the shown text is still current but the fresh formatting reads
     * expired, neither dialog opens.
     */
    final void sendInviteLink() {
        String string = getString(R.string.expired);
        if (!endTimeView.getText().toString().equals(string)) {
            if (!TimeUtils.formatRelativeDate(getResources(), inviteLink.invite_link.due_time).equals(string)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShareChooser();
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showExpiredDialog();
                }
            });
        }
    }

    /**
     * Rebinds both views from the current inviteLink; it is called once during view setup and
     * again after a new link arrives, so the listeners are set again each time.
     */
    protected void refreshViews() {
        String text = TimeUtils.formatRelativeDate(getResources(), inviteLink.invite_link.due_time);
        endTimeView.setText(text);
        endTimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExpireTimeDialog(endTimeView);
            }
        });
        // The displayed URL is built from the server-configured invite base URL, the same call
        // used for the QR code, clipboard and sharing, so all four always show one address.
        inviteLinkView.setText(inviteLink.getInviteLink(ServiceConfig.getInviteUrl()));
        inviteLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyInviteLink();
            }
        });
    }

    protected void showExpiredDialog() {
        // The positive button leads on to the validity menu; every button, including cancel,
        // dismisses this prompt.
        DialogBuilder.builder().setTitle(getString(R.string.tips)).setOkText(getString(R.string.setting)).setCancelText(getString(R.string.cancel)).setActionButtonClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    showExpireTimeDialog(endTimeView);
                }
                dialog.dismiss();
            }
        }).setContentHolder(new DialogContent.TextTips(getContext()).setText(getString(R.string.invite_link_expired_and_reset_validity))).build().show(getSupportFragmentManager(), "expireDialog");
    }

    protected SetNewExpireTimeDialog expireTimeDialog;

    /**
     * The chosen menu position becomes a duration in seconds through getExpireDuration and is sent
     * to createInviteLink.
     */
    private void showExpireTimeDialog(final View view) {
        expireTimeDialog = new SetNewExpireTimeDialog();
        expireTimeDialog.setOnMenuItemClickListener(new SetNewExpireTimeDialog.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(View v, final int position) {
                expireTimeDialog.dismiss();
                // The new request starts 150 ms after the menu is dismissed, so the loading dialog
                // shown by createInviteLink opens only after the menu has closed.
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createInviteLink(getExpireDuration(position));
                    }
                }, 150L);
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("Title_Name", getString(R.string.set_new_validity));
        expireTimeDialog.setArguments(bundle);
        expireTimeDialog.show(getSupportFragmentManager(), "ExpireTimeSet");
    }

    /**
     * The shown loading dialog doubles as an in-flight marker: while it is visible, further calls
     * do nothing, so repeated taps do not submit duplicate requests. The expire time is in
     * seconds, as produced by getExpireDuration.
     */
    public void createInviteLink(final long expireTime) {
        if (!LoadingBuilder.isShown(getSupportFragmentManager())) {
            LoadingBuilder.builder().content(getString(R.string.submiting)).build().show(getSupportFragmentManager());
            TaskBuilder.getExecuter().submit(new CreateInviteLinkTask().setParamTyped(new ProcessParam("expire_time", expireTime)));
        }
    }

    /**
     * Fetches a new invite link for the given expiry through the task executor; process does the
     * network call and onResult applies its outcome on the UI thread.
     */
    class CreateInviteLinkTask extends BaseProcessable {
        private long expireTime;

        @Override
        protected Object process(ProcessParam param) {
            expireTime = (Long) param.get("expire_time");
            try {
                // Any failure is passed to canHandle and yields null, which onResult treats as
                // "keep the old link".
                return NetEngine.request(UserApi.getInviteLink(expireTime)).fetch();
            } catch (Exception e) {
                canHandle(e);
                return null;
            }
        }

        @Override
        protected void onResult(ProcessParam param, final Object o) {
            // Checked once before posting and again inside the runnable, because the activity may
            // be finished between the post and the moment it runs.
            if (AppStateManager.isActivityAlive(getActivity())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading dialog is dismissed on success and on failure alike, which
                        // also lets createInviteLink accept a new request.
                        LoadingBuilder.dismiss(getSupportFragmentManager());
                        // Only a real InviteLinkResponse replaces the stored link; a null or
                        // differently typed result leaves the current link, text and QR code
                        // unchanged.
                        if (AppStateManager.isActivityAlive(getActivity()) && o != null && o instanceof DataTypes.InviteLinkResponse) {
                            inviteLink = (DataTypes.InviteLinkResponse) o;
                            refreshViews();
                            showQrCode();
                        }
                    }
                });
            }
        }
    }

    /**
     * Each call replaces whatever fragment sits in the QR_image container, so after a new link is
     * created only its QR code is shown.
     */
    protected void showQrCode() {
        QRImageFragment qrImageFragment = new QRImageFragment();
        Bundle contentBundle = new Bundle();
        contentBundle.putString("url", inviteLink.getInviteLink(ServiceConfig.getInviteUrl()));
        qrImageFragment.setArguments(contentBundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.QR_image, qrImageFragment)
                .commit();
    }

    /**
     * 点击复制邀请链接
     */
    protected void copyInviteLink() {
        ThirdPartyRedirect.copyToClipboard(getContext(), inviteLink.getInviteLink(ServiceConfig.getInviteUrl()));
        MessageToast.showText(getContext(), getString(R.string.invite_link_cppy_to_clipboard));
    }

    /**
     * 点击分享邀请链接
     */
    protected void showShareChooser() {
        InviteLinkChooserDialog dialog = new InviteLinkChooserDialog(getContext());
        dialog.setOnChooseItemClickListener(new InviteLinkChooserDialog.OnChooseItemClickListener() {
            @Override
            public void onChoose(String typeName) {
                // The URL is built when an item is chosen rather than when the dialog opens, so it
                // reflects whichever link is current at that moment.
                String url = inviteLink.getInviteLink(ServiceConfig.getInviteUrl());
                shareInviteLink(typeName, url);
            }
        });
        dialog.show(getBaseActivity(), "inviteChoose");
    }

    /**
     * 响应邀请链接渠道分享
     *
     * @param typeName 标识符
     * @param url      邀请链接
     */
    private void shareInviteLink(String typeName, String url) {
        Context context = getContext();
        final String appName = getString(R.string.app_name);
        // Share results are shown as toasts. Error codes 4 and 2 both produce the send_failed
        // message, and every other code goes to the base callback's own handling.
        ThirdPartyRedirect.CybezoShareCallback callback = new ThirdPartyRedirect.CybezoShareCallback(getContext(), typeName) {
            @Override
            public void onError(int errcode) {
                if (errcode == 4 || errcode == 2) {
                    MessageToast.showText(UserInviteSendFragment.this.getContext(), UserInviteSendFragment.this.getString(R.string.send_failed));
                } else {
                    super.onError(errcode);
                }
            }

            @Override
            public void onSuccess() {
                MessageToast.showText(UserInviteSendFragment.this.getContext(), UserInviteSendFragment.this.getString(R.string.send_success));
            }
        };
        // The channel is picked by comparing typeName with localized labels, so the chooser must
        // pass exactly these strings. An unmatched name does nothing.
        if (getString(R.string.wechat).equals(typeName)) {//微信
            // WeChat, QQ, SMS and email first tell LockManager to skip the next lock for this
            // activity's class before handing off to another app; the clipboard, mailbox and
            // DingTalk branches do not.
            LockManager.getInstance().skipNextLock(getActivity().getClass());
            ThirdPartyRedirect.shareAssetToWechat(getContext(), url
                    , getString(R.string.share_info_invite_join, appName)
                    , getString(R.string.share_info_register_and_join, appName, companyName)
                    , callback);
        } else if (getString(R.string.QQ).equals(typeName)) {    //QQ
            LockManager.getInstance().skipNextLock(getActivity().getClass());
            ThirdPartyRedirect.shareAssetToQQ(context, url
                    , getString(R.string.share_info_invite_join, appName)
                    , getString(R.string.share_info_register_and_join, appName, companyName)
                    , callback);
        } else if (getString(R.string.sms).equals(typeName)) {  //短信
            LockManager.getInstance().skipNextLock(getActivity().getClass());
            // The SMS and email branches receive no callback, so no success or failure toast
            // follows them; the invite URL is placed at the end of the message text.
            ThirdPartyRedirect.sendSms(this,
                    ""
                    , getString(R.string.share_info_invite_join_with_end_link, appName, url));
        } else if (getString(R.string.email).equals(typeName)) {    //电子邮件
            LockManager.getInstance().skipNextLock(getActivity().getClass());
            ThirdPartyRedirect.sendEmailWithContent(this, ""
                    , getString(R.string.share_info_invite_join, appName)
                    , getString(R.string.share_info_invite_join_with_end_link, appName, url));
        } else if (getString(R.string.copy_url).equals(typeName)) {//复制邀请链接
            copyInviteLink();
        } else if (getString(R.string.mailbox).equals(typeName)) {//邮箱
            ThirdPartyRedirect.sendEmailWithContent(this, ""
                    , getString(R.string.share_info_invite_join, appName)
                    , getString(R.string.share_info_invite_join_with_end_link, appName, url));
        } else if (getString(R.string.dingding).equals(typeName)) {//钉钉
            ThirdPartyRedirect.shareAssetToDingDing(context, url
                    , getString(R.string.share_info_invite_join, appName)
                    , getString(R.string.share_info_register_and_join, appName, companyName)
                    , callback);
        }
    }

    @Override
    public void onActionBarReady(ActionLayoutManager layoutManager) {
        super.onActionBarReady(layoutManager);
        if (layoutManager != null) {
            // When the flow is skippable the back arrow is hidden and replaced by a right-hand
            // skip button that behaves like pressing back. Otherwise only the back arrow shows.
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder().title(getString(R.string.invite_member)).backVisible(!inviteInterface.isSkippable());
            if (inviteInterface.isSkippable()) {
                builder.rightConfirmText(getString(R.string.skip)).rightConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
            }
            layoutManager.applyParams(builder.build());
        }
    }

    final void deleteInviteLink() {
        // The cancel request's result is delivered on the main thread, so onFlowFinished and
        // canHandle run there.
        NetEngine.request(UserApi.cancelInvite()).observe()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object o) {
                // The cast assumes the cancel call yields a SimpleResponse; a response whose
                // success flag is false is ignored, leaving the user on this page.
                handleResponse((DataTypes.SimpleResponse) o);
            }

            public void handleResponse(DataTypes.SimpleResponse response) {
                if (response.success) {
                    inviteInterface.onFlowFinished();
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only a JSON parse failure is treated as success; other network errors go to
                // canHandle, and non-network throwables are wrapped in a NetworkException first.
                if (e instanceof NetworkException) {
                    NetworkException excep = (NetworkException) e;
                    if (excep.getExceptionType() == NetworkException.NetExcep.exception_parse_json) {
                        //服务器直接返回200而非包含success的json时，按成功处理
                        inviteInterface.onFlowFinished();
                    } else {
                        canHandle(excep);
                    }
                } else {
                    canHandle(new NetworkException(e));
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Returns seconds, not milliseconds. Position 0 gives 3600 (one hour), 1 gives 43200 (twelve
     * hours) and 3 gives 604800 (one week). Any other position, including 2, falls to the default
     * of 86400 (one day). The default sitting before case 3 does not change this, because case 3
     * is still matched first by its value.
     */
    private long getExpireDuration(int index) {
        switch (index) {
            case 0:
                return DateUtils.HOUR_IN_MILLIS / 1000;
            case 1:
                return 12 * DateUtils.HOUR_IN_MILLIS / 1000;
            default:
                return DateUtils.DAY_IN_MILLIS / 1000;
            case 3:
                return DateUtils.WEEK_IN_MILLIS / 1000;
        }
    }
}

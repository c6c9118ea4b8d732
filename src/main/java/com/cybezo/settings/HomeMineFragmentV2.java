/*
 * Shows the "mine" tab: the user's name, login, avatar, storage usage bar, and shortcuts to
 * contacts, transfers, settings and about. onCreate registers upload and offline queue listeners
 * under the page tag, onDestroy removes them, and every queue change updates a badge counting
 * pending transfers. refreshUserInfo paints the header from the contact held by SettingProvider.
 * On a fresh load, background tasks fetch account info and enterprise settings, and the account
 * task caches the user and repaints on the UI thread. Clicking the header with no cached contact
 * fetches it behind a loading dialog before opening the detail page.
 */
package com.cybezo.settings;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.CybezoRedirector;
import com.cybezo.api.EnterpriseApi;
import com.cybezo.api.UserApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.view.CircleHeadView;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.ext.utils.Utils;
import com.cybezo.io.offline.OfflineHelper;
import com.cybezo.io.offline.OfflineQueueListener;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.io.upload.UploadQueueListener;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.msg.MsgService;
import com.cybezo.widget.view.BadgeView;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * 专门用于首页我的界面的fragment
 */
public class HomeMineFragmentV2 extends BaseFragment {


    // UI references.
    @ViewBind(id = R.id.user_info_area)
    private View userInfoArea;
    @ViewBind(id = R.id.lin_contacts)
    private View areaContactItem;
    @ViewBind(id = R.id.lin_transport)
    private View areaTransport;
    @ViewBind(id = R.id.lin_setting)
    private View areaSetting;
    @ViewBind(id = R.id.lin_about)
    private View areaAbout;
    @ViewBind(id = R.id.view_download_item)
    private View transportTag;

    @ViewBind(id = com.cybezo.nwafu.R.id.name)
    private TextView name;
    @ViewBind(id = R.id.info)
    private TextView account;
    @ViewBind(id = R.id.icon_area)
    private CircleHeadView headView;
    @ViewBind(id = R.id.space_area)
    private View spaceArea;
    @ViewBind(id = R.id.space_progress)
    private ProgressBar spaceProgress;
    @ViewBind(id = R.id.server_space)
    private TextView spaceText;
    @ViewBind(id = R.id.contacts_title, textRes = R.string.Contacts)
    private TextView contacts_title;
    @ViewBind(id = R.id.area_contact)
    private View areaContact;

    /**
     * Badge on the transfer entry, created in createView. It stays null until then, which
     * refreshBadge checks because the queue listeners registered in onCreate can fire before the
     * view exists.
     */
    BadgeView badgeView;

    @Override
    public void onActionBarReady(ActionLayoutManager actionLayoutManager) {
        super.onActionBarReady(actionLayoutManager);
        if (actionLayoutManager != null) {
            actionLayoutManager.applyParams(ActionLayoutManager.Params.builder().title(getString(R.string.mine)).backVisible(false).build());
        }
    }

    @Override
    public View createView(LayoutInflater layoutInflater, Bundle savedInstanceState) {
        AppDebug.debug(getPageTag(), " ================================>>>> onCreateView");
        // Inflated without a parent, so the root gets no layout params from the XML; the next line
        // sets MATCH_PARENT on both axes.
        View view = layoutInflater.inflate(R.layout.layout_mine, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Must run before anything below touches the @ViewBind fields, including transportTag for
        // the badge and the views filled by refreshUserInfo.
        ViewBinder.bind(this, view);
        badgeView = new BadgeView(layoutInflater.getContext(), transportTag);
        // The badge starts hidden; refreshBadge shows it once it has read a nonzero count.
        badgeView.hide();
        refreshUserInfo();
        bindClickListeners();
        return view;
    }


    /**
     * Both listeners ignore the counts they are given and call refreshBadge, which re-reads the
     * totals from the helpers.
     */
    private UploadQueueListener uploadListener = new UploadQueueListener() {
        @Override
        public void onQueueChanged(int waiting, int active, int completed) {
            refreshBadge();
        }
    };

    private OfflineQueueListener offlineListener = new OfflineQueueListener() {

        @Override
        public void onQueueChanged(int itemCount, int progressItems) {
            refreshBadge();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under the page tag; onDestroy removes them with the same tag.
        UploadHelper.instance.addQueueListener(getPageTag(), uploadListener);
        OfflineHelper.INSTANCE.addQueueListener(getPageTag(), offlineListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UploadHelper.instance.removeQueueListener(getPageTag());
        OfflineHelper.INSTANCE.removeQueueListener(getPageTag());
    }

    /**
     * Returns early when no contact is cached, which leaves whatever text was shown before. A
     * total of -1 or a closed personal space hides the whole storage area.
     */
    void refreshUserInfo() {
        UserInfo userInfo = SettingProvider.getContact(getActivity());
        if (userInfo == null) {
            return;
        }
        String spaceInfo;
        name.setText(userInfo.getName());
        account.setText(userInfo.getLogin());
        //自定义view
        UserItemHolderTools.setUserHeadWithActiveCheck(headView, userInfo, false);
        // If the total is not a number, totalSize stays 0. The area then shows, but the bar is set
        // to 0.
        long totalSize = 0;
        try {
            totalSize = Long.valueOf(userInfo.getSpace_total());
        } catch (NumberFormatException e) {
        }
        if (totalSize == -1 || userInfo.is_personal_space_closed()) {
            spaceArea.setVisibility(View.GONE);
        } else {
            spaceArea.setVisibility(View.VISIBLE);
            //单独计算进度
            int s = 0;
            String ser = "";
            // The used size is formatted only when it is positive; otherwise the label uses a
            // literal "0 B".
            if (Long.valueOf(userInfo.getSpace_used()) > 0) {
                ser = Utils.formatSize(userInfo.getSpace_used(), getString(R.string.no_limited));
            } else {
                ser = "0 B";
            }
            // Builds the label as "used/total", with the used part colored in the theme color.
            spaceInfo = ser + "/" + Utils.formatSize(userInfo.getSpace_total(), getString(R.string.no_limited));
            spaceText.setText(SpannableHelper.applyColorSpan(spaceInfo, ser,
                    ContextCompat.getColor(getActivity(), R.color.application_theme_color)));
            if (totalSize > 0) {
                // Multiplies before dividing so the integer math keeps precision. For example, 250
                // used of 1000 gives 25. For 5,000,000 used of 1,000,000,000, the result is
                // 500,000,000 / 1,000,000,000 = 0, which the next check raises to 1 so that any
                // nonzero usage still shows on the bar.
                s = (int) (100 * Long.valueOf(userInfo.getSpace_used()) / totalSize);
                if (s <= 0 && Long.valueOf(userInfo.getSpace_used()) > 0) {
                    s = 1;
                }
                spaceProgress.setProgress(s);
            } else {
                spaceProgress.setProgress(0);
            }
        }
        // Runs on every refresh, so the contacts area follows the current isHideContact flag.
        areaContact.setVisibility(userInfo.isHideContact()?View.GONE:View.VISIBLE);
    }

    void bindClickListeners() {
        userInfoArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserInfo userInfo = SettingProvider.getContact(getActivity());
                if (userInfo == null) {
                    // A fetch starts only when the network is up and no loading dialog is already
                    // showing. Otherwise the contact is read again and the detail page opens with
                    // that result, which may still be null.
                    if (SystemHelper.isNetworkAvailable(getActivity()) && !LoadingBuilder.isShown(getSupportFragmentManager())) {
                        LoadingBuilder.builder().content(getString(R.string.getting_user_info)).build().show(getSupportFragmentManager());
                        // Keeps the default handling, then dismisses the dialog and opens the
                        // detail page. This happens even when the fetch returned null.
                        lanronia.execute.TaskBuilder.getExecuter().submit(new GetUserAccountTask() {
                            @Override
                            protected void handleUserInfo(ProcessParam param, UserInfo userInfo) {
                                super.handleUserInfo(param, userInfo);
                                LoadingBuilder.dismiss(getSupportFragmentManager());
                                CybezoRedirector.openMyUserDetail(HomeMineFragmentV2.this,userInfo,true);
                            }
                        });
                        // Enterprise settings are refreshed alongside the user fetch, but nothing
                        // waits on them.
                        lanronia.execute.TaskBuilder.getExecuter().submit(new EnterpriseSettingsTask());
                    } else {
                        CybezoRedirector.openMyUserDetail(HomeMineFragmentV2.this,SettingProvider.getContact(getActivity()),true);
                    }
                } else
                    CybezoRedirector.openMyUserDetail(HomeMineFragmentV2.this,userInfo,true);
            }
        });
        areaContactItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.startHomeContact(HomeMineFragmentV2.this);
            }
        });
        areaTransport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.startTransportList(HomeMineFragmentV2.this, true);
                // The analytics event is logged after the transfer list has been requested.
                AnalysisManager.logEvent(getContext(), EventType.Click_Goto_TransportList);
            }
        });
        areaSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.startSettings(getActivity());
            }
        });
        areaAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CybezoRedirector.startAbout(getActivity());
            }
        });

    }


    @Override
    public void onLoadData(boolean savedInstanceStateNull, Bundle savedInstanceState) {
        super.onLoadData(savedInstanceStateNull, savedInstanceState);
        // Network fetches run only on a fresh load, not when restoring saved state. The cached
        // info and the badge are repainted in both cases.
        if (savedInstanceStateNull) {
            lanronia.execute.TaskBuilder.getExecuter().submit(new GetUserAccountTask());
            lanronia.execute.TaskBuilder.getExecuter().submit(new EnterpriseSettingsTask());
        }
        refreshUserInfo();
        refreshBadge();
    }

    @Override
    protected String getPageTag() {
        return HomeMineFragmentV2.class.getSimpleName();
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    /**
     * Submitted to the shared executor. process returns fetchUser's result, and onResult passes it
     * to handleUserInfo; subclasses override either step.
     */
    class GetUserAccountTask extends BaseProcessable {

        @Override
        protected Object process(ProcessParam param) throws Exception {
            return fetchUser(param);
        }

        @Override
        protected void onResult(ProcessParam param, Object result) {
            handleUserInfo(param, (UserInfo) result);
        }

        /**
         * Any failure goes through canHandle, which closes the loading dialog, and the method
         * returns null, so handleUserInfo then does nothing.
         */
        protected UserInfo fetchUser(ProcessParam param) {
            try {
                return NetEngine.request(UserApi.getAccountInfo()).fetch();
            } catch (Exception e) {
                canHandle(e);
            }
            return null;
        }

        protected void handleUserInfo(ProcessParam param, UserInfo userInfo) {
            if (userInfo != null) {
                // Pushes the unread message count to the message service, which is looked up
                // through its ARouter path.
                MsgService msgService = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation();
                msgService.setBadgeCount(userInfo.getUnread_message_count());
                // The user is cached only while the fragment is attached to an activity. The
                // repaint is skipped when the activity is inactive and is otherwise posted with
                // runOnUiThread.
                if (getActivity() != null)
                    AppDataCache.setUserInfo(userInfo);
                if (!isActivityInactive()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshUserInfo();
                        }
                    });
                }
            }
        }
    }

    class EnterpriseSettingsTask extends BaseProcessable {

        @Override
        protected Object process(ProcessParam param) throws Exception {
            return fetchSettings(param);
        }

        @Override
        protected void onResult(ProcessParam param, Object result) {
            saveSettings(param, (DataTypes.EnterpriseSettingsBundle) result);
        }

        /**
         * Same error pattern as fetchUser: a failure is routed to canHandle and the method returns
         * null.
         */
        protected DataTypes.EnterpriseSettingsBundle fetchSettings(ProcessParam param) {
            try {
                return NetEngine.request(EnterpriseApi.getEnterpriseSettings()).fetch();
            } catch (Exception e) {
                canHandle(e);
            }
            return null;
        }

        protected void saveSettings(ProcessParam param, DataTypes.EnterpriseSettingsBundle result) {
            // The settings are cached only when the fetch succeeded and the activity is still
            // active.
            if (result != null && !isActivityInactive()) {
                AppDataCache.setEnterpriseSettings(result);
            }
        }

        /**
         * Only a NetworkException is passed to canHandle; any other exception is dropped silently.
         */
        @Override
        protected void onError(Exception exception) {
            if (exception instanceof NetworkException) {
                canHandle(exception);
            }

        }
    }

    /**
     * Closes any loading dialog before the base handling, so a failed fetch never leaves the
     * "getting user info" dialog on screen.
     */
    @Override
    public boolean canHandle(Throwable throwable) {
        LoadingBuilder.dismiss(getSupportFragmentManager());
        return super.canHandle(throwable);
    }

    final void refreshBadge() {
        // Each call posts a new runnable after 100 ms, so the count is read after that delay. The
        // count sums active and waiting items from both queues. For example, 2 active uploads, 1
        // waiting upload and nothing offline gives the text "3"; a count of 0 hides the badge.
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                int count = UploadHelper.instance.getActiveCount() + UploadHelper.instance.getWaitingCount() + OfflineHelper.INSTANCE.getWaitingCount() + OfflineHelper.INSTANCE.getActiveCount();
                if (badgeView != null) {
                    if (count > 0) {
                        badgeView.setText(String.valueOf(count));
                        badgeView.show();
                    } else {
                        badgeView.hide();
                    }
                }
            }
        }, 100);
    }

}

/*
 * Shows a received share link to the current user: the link's unique name comes from the launching
 * intent, and ShareInfoPresenter loads the link info. Results come back through showShareInfo,
 * which stores the ShareProcess that every click listener later reads, while server errors go
 * through canHandle to pick a password, invalid-link or content panel. Before opening or saving
 * the linked item, the link's verification code is set as share-link auth in NetUtils or cleared.
 * onResume and onDestroy clear it again. Leaving the screen goes through navigateBack and finish,
 * which start the main or login screen when needed.
 */
package com.cybezo.process.share;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.CybezoRedirector;
import com.cybezo.MainActivity;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkException;
import com.cybezo.net.NetworkManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.process.share.presenter.ShareInfoPresenter;
import com.cybezo.process.share.presenter.ShareRedirectorPresenter;
import com.cybezo.process.share.view.IShareInfoView;
import com.cybezo.process.share.view.ReceiverShareInfoViewHolder;
import com.cybezo.widget.view.CustomRefreshLayout;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.List;

/**
 * Registered with ARouter under this path; callers pass either a "unique_name" string extra or a
 * serialized "message" extra.
 */
@Route(path = "/share/activity/ReceiverShareInfoActivity")
public class ReceiverShareInfoActivity extends BaseActionBarActivity implements IShareInfoView {
    /**
     * Message this screen was opened from; used only as a fallback source of the link's unique
     * name.
     */
    private Message message;
    /**
     * Identifies the share link for every presenter load, both the first load and later refreshes
     * or password retries.
     */
    String uniqueName;
    ShareInfoPresenter presenter;
    ReceiverShareInfoViewHolder viewHolder;
    /**
     * Last ShareProcess delivered by showShareInfo, stored even when an error came with it; the
     * click listeners dereference its share_link, so they depend on a load having returned first.
     */
    ShareProcess shareProcess;
    private CustomRefreshLayout refreshLayout;

    @Override
    public String getPageName() {
        return ReceiverShareInfoActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the user to login when there is no session, or when the home screen is not on top
        // and the keep-login setting is off.
        if (!NetworkManager.isLoggedIn() || (!AppStateManager.isHomeActivityTop() && !SettingProvider.isKeepLoginInState())) {
            ARouter.getInstance().build("/login/activity/UserLoginActivity").withFlags(335544320).navigation(this);
            finish();
        }
        setContentView(R.layout.activity_receiver_share_info);
        // Created before the intent is parsed; every load it starts reports back through
        // showShareInfo on this activity.
        presenter = new ShareInfoPresenter(this, this);
        try {
            message = (Message) getIntent().getSerializableExtra("message");
            uniqueName = getIntent().getStringExtra("unique_name");
            // Fallback when the extra is missing or empty: the unique name is read from the
            // message content decoded as a ShareItemBundle.
            if (TextUtils.isEmpty(uniqueName) && message != null) {
                uniqueName = message.getMessageContent(Message.ShareItemBundle.class).unique_name;
            }
        } catch (Exception e) {
            AppDebug.errorWithThrowable(getPageName(), "onCreate--occur--error", e);
            finish();
        }
        refreshLayout = (CustomRefreshLayout) findViewById(com.cybezo.base.R.id.refresh_layout);
        // Pull-to-refresh only, with no load-more; a refresh reloads the link with an empty
        // password.
        refreshLayout.setLoadEnable(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadShareLinkInfo(uniqueName, "");
            }
        });

        viewHolder = new ReceiverShareInfoViewHolder(this, findViewById(R.id.root));
        viewHolder.initViews();
        viewHolder.setConfirmPwdClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty password shows an error toast and sends no request. Otherwise the
                // keyboard is hidden and the link is reloaded with that password. A wrong password
                // comes back as an error handled in canHandle.
                String password = viewHolder.getPassword();
                if (!TextUtils.isEmpty(password)) {
                    SystemHelper.hideSoftInput(v);
                    viewHolder.showLoading();
                    presenter.loadShareLinkInfo(uniqueName, password);
                } else {
                    showToast(getString(R.string.please_enter_psw), ToastType.error);
                }
            }
        });

        viewHolder.setViewFileClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share-link auth is set only when the link carries a verification code and is
                // cleared otherwise, so requests made by the opened item or folder use auth that
                // matches the link.
                DataTypes.SharedLink shareLink = shareProcess.share_link;
                if (shareLink != null && shareLink.item != null) {
                    if (TextUtils.isEmpty(shareLink.share_link_verification_code)) {
                        updateShareAccess(false);
                    } else {
                        updateShareAccess(true);
                    }
                    // Files open directly with the last flag false. Folders open in the folder
                    // browser at a SpaceLocation built from the shared folder item.
                    if (!shareLink.item.isFolder()) {
                        CybezoRedirector.openItem(ReceiverShareInfoActivity.this, shareLink.item, null, false);
                    } else {
                        CybezoRedirector.openFolderBrowser(asBaseActivity(),
                                new SpaceLocation((FolderItem) shareLink.item));
                    }
                }
            }
        });

        viewHolder.setSaveFileClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same auth choice as the view action, but share_link is read here without a null
                // check on it or its item.
                if (TextUtils.isEmpty(shareProcess.share_link.share_link_verification_code)) {
                    updateShareAccess(false);
                } else {
                    updateShareAccess(true);
                }
                BaseItem item = shareProcess.share_link.item;
                // The actual save flow is delegated to ShareRedirectorPresenter with the item
                // taken from the link.
                ShareRedirectorPresenter.redirectToSaveItem(ReceiverShareInfoActivity.this, item);
            }
        });

        viewHolder.setInCollabClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This path clears share-link auth first, so the file-info request and the folder
                // browser run without share credentials.
                updateShareAccess(false);
                DataTypes.SharedLink shareLink = shareProcess.share_link;
                if (shareLink != null && shareLink.item != null) {
                    if (!shareLink.item.isFolder()) {
                        // The dialog tag "loading_for_info" must match the tag used in doFinally,
                        // which dismisses it whether the request succeeds or fails.
                        LoadingBuilder.builder().content(getString(R.string.please_wait_with_ending)).build().show(getSupportFragmentManager(), "loading_for_info");
                        // Fetches fresh file info by id and delivers it on the main thread. On
                        // success the returned FileItem opens with the last flag true, unlike the
                        // view action. Only NetworkException errors reach canHandle; other errors
                        // are dropped.
                        NetEngine.request(FileFolderApi.getFileInfo(shareLink.item.id)).observe()
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        LoadingBuilder.dismiss(getSupportFragmentManager(), "loading_for_info");
                                    }
                                })
                                .subscribe(new Observer<FileItem>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(FileItem fileItem) {
                                        openFile(fileItem);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        if (e instanceof NetworkException) {
                                            canHandle((NetworkException) e);
                                        }
                                    }

                                    @Override
                                    public void onComplete() {

                                    }

                                    private void openFile(FileItem fileFromLink) {
                                        CybezoRedirector.openItem(ReceiverShareInfoActivity.this, fileFromLink, null, true);
                                    }
                                });
                    } else {
                        // For folders, a new FolderItem carrying only the id and name is built and
                        // opened in the browser with an empty third argument.
                        FolderItem item = new FolderItem();
                        item.id = shareLink.item.id;
                        item.name = shareLink.item.name;
                        CybezoRedirector.openFolderBrowser(getContext(), new SpaceLocation(item), "");
                    }
                }
            }
        });

        viewHolder.setTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the owner's contact details only when the owner's enterprise id is
                // positive and equals the current user's. For example, owner 12 and user 12 opens;
                // owner 0 does nothing whatever the user's id.
                UserInfo userInfo = AppDataCache.getUserInfo();
                if (shareProcess.share_link.owner.getEnterprise_id() > 0 && shareProcess.share_link.owner.getEnterprise_id() == userInfo.getEnterprise_id()) {
                    CybezoRedirector.openContactDetail(ReceiverShareInfoActivity.this, shareProcess.share_link.owner);
                }
            }
        });
        presenter.loadShareLinkInfo(uniqueName, "");
        viewHolder.showLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any share-link auth set before leaving for an item, so that auth lasts only while
        // the opened screen is in front.
        updateShareAccess(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        updateShareAccess(false);
    }

    @Override
    public boolean canHandle(Throwable exception) {
        // Maps the exception to a server error type, and each known type switches the view-holder
        // panel. Every branch returns true, so callers treat any exception as handled.
        NetworkException.NetExcep errorName = ExpectedExceptionHandler.getNetExceptionType(exception);
        if (NetworkException.NetExcep.share_link_password_required.equals(errorName)) {
            // Posted to the UI thread because this method is also reached from request callbacks.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewHolder.showShareInfoArea();
                    viewHolder.bindShareInfo(shareProcess);
                    viewHolder.showPasswordPanel();
                }
            });
            return true;
        } else if (NetworkException.NetExcep.share_link_invalid_password.equals(errorName)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    viewHolder.showShareInfoArea();
                    viewHolder.bindShareInfo(shareProcess);
                    viewHolder.showWrongPassword();
                }
            });
            return true;
        } else if (NetworkException.NetExcep.share_link_not_found_or_deleted.equals(errorName)) {
            // Unlike the two password branches, this one touches the views on the calling thread.
            viewHolder.showShareInfoArea();
            viewHolder.bindShareInfo(shareProcess);
            viewHolder.showInvalidPanel();
            return true;
        } else if (NetworkException.NetExcep.item_is_accessable_without_shared.equals(errorName)) {
            // The item is reachable without the share, so the content is bound as if the load had
            // succeeded, but only while the activity is still alive.
            if (AppStateManager.isActivityAlive(this)) {
                viewHolder.showShareInfoArea();
                viewHolder.bindShareInfo(shareProcess);
                viewHolder.bindShareContent(shareProcess);
            }
            return true;
        } else {
            // Any other error goes to the base handler, whose runnable presses back and so leaves
            // through navigateBack.
            super.handleException(exception, new Runnable() {
                @Override
                public void run() {
                    asBaseActivity().onBackPressed();
                }
            });
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    /**
     * When the home screen is on top, the screen just finishes. Otherwise it routes to the main
     * screen if logged in or to login if not, then finishes. Both paths use the same slide
     * animation.
     */
    protected void navigateBack() {
        if (AppStateManager.isHomeActivityTop()) {
            finish();
            overridePendingTransition(com.cybezo.nwafu.R.anim.slide_left_in, com.cybezo.nwafu.R.anim.slide_right_out);
        } else {
            if (NetworkManager.isLoggedIn()) {
                ARouter.getInstance().build("/cybezo/activity/MainActivity").navigation(this);
            } else {
                ARouter.getInstance().build("/login/activity/UserLoginActivity").withFlags(335544320).navigation(this);
            }
            finish();
            overridePendingTransition(com.cybezo.nwafu.R.anim.slide_left_in, com.cybezo.nwafu.R.anim.slide_right_out);
        }
    }

    @Override
    public void finish() {
        // Starts the main screen when it is not in the activity stack, so closing this screen
        // leaves the app on its main screen.
        if (!AppStateManager.isActivityInStack(MainActivity.class)) {
            CybezoRedirector.startMain(this);
        }
        super.finish();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }

    // Sets or clears the share link credentials used by subsequent requests
    private void updateShareAccess(boolean isEnable) {
        // Does nothing until a share process with a link has been loaded.
        if (shareProcess != null && shareProcess.share_link != null) {
            if (isEnable) {
                // Auth is keyed by the link's unique name together with its verification code.
                NetUtils.setShareLinkAuth(shareProcess.share_link.unique_name, shareProcess.share_link.share_link_verification_code);
            } else {
                NetUtils.clearShareLinkAuth();
            }
        }
    }

    @Override
    public boolean initActionBar() {
        ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder();
        // The back button routes through onBackPressed and therefore navigateBack; returning true
        // tells the base class the action bar was set up.
        builder.title(getString(R.string.share_details)).backVisible(true).backClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        getActionLayoutManager().applyParams(builder.build());
        return true;
    }

    @Override
    public void showShareInfo(final ShareProcess shareProcess, boolean showSave, boolean showInFolderCollab, NetworkException e) {
        // Results that arrive after the activity is no longer alive are dropped.
        if (!AppStateManager.isActivityAlive(this)) {
            return;
        }
        // Stored before the error check so that canHandle's branches can bind whatever share info
        // came with the error.
        this.shareProcess = shareProcess;
        if (e != null) {
            refreshLayout.stopRefreshing();
            canHandle(e);
        } else {
            this.shareProcess = shareProcess;
            viewHolder.bindShareInfo(shareProcess);
            viewHolder.bindShareContent(shareProcess);
            // The two flags come from the presenter and show or hide the save and
            // open-in-collaboration buttons.
            viewHolder.setSaveFileVisible(showSave);
            viewHolder.setInCollabVisible(showInFolderCollab);
            viewHolder.showShareInfoArea();
            refreshLayout.stopRefreshing();
        }
    }

    @Override
    public void showActors(List<ProcessActor> pendingActors, List<ProcessActor> finishedActors) {

    }

    @Override
    public void showShareProcess(ShareProcess shareProcess) {

    }
}

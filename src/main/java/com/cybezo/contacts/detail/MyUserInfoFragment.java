/*
 * Shows the signed-in user's profile and lets the user change their avatar and name, view contact,
 * company, real-name and storage details, and sign out. The saved instance state or the fragment
 * arguments supply a UserInfo, which UserInfoHolder binds to the layout. Two background tasks then
 * refresh the account and the enterprise settings. A chosen or captured photo goes through
 * handleSelectedPhoto, then showAvatar, then uploadAvatar, and the server's returned picture key
 * updates the shared userInfo. Network failures of the authentication-failed type are routed
 * through canHandle, which clears the session and closes the activity.
 */
package com.cybezo.contacts.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.CybezoApplication;
import com.cybezo.api.EnterpriseApi;
import com.cybezo.api.SsoApi;
import com.cybezo.api.UserApi;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.framework.view.CircleHeadView;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.ext.utils.Utils;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.io.upload.rx.RxUpload;
import com.cybezo.io.upload.rx.UploadTaskState;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;
import com.cybezo.net.Header;
import com.cybezo.net.NetUtils;
import com.cybezo.net.NetworkException;
import com.cybezo.net.base.BaseHttpCall;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.serverconfig.ServiceConfig;
import com.cybezo.service.security.realname.IdentityStatus;
import com.bravilia.transfermanager.id.UrlIdGenerator;
import com.bravilia.transfermanager.upload.UploadConfig;
import com.bravilia.transfermanager.upload.UploadManager;
import com.bravilia.transfermanager.upload.processor.HttpUrlUploadProcessor;
import com.bravilia.transfermanager.upload.processor.IUploadProcessor;
import com.bravilia.transfermanager.upload.provider.FileProvider;
import com.bravilia.transfermanager.upload.provider.IFileProvider;
import com.bravilia.transfermanager.upload.task.IUploadTask;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class MyUserInfoFragment extends BaseFragment {

    UserInfoHolder infoHolder;
    UserInfo userInfo;
    private UploadManager uploadManager;
    private FileUploadPresenter uploadPresenter;

    /**
     * Static entry point that forwards to showAvatar, so calling it both starts the upload and
     * shows the local picture in the head view.
     */
    static void access$4400(MyUserInfoFragment fragment, String picturePath) {
        fragment.showAvatar(picturePath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Saved state takes precedence over the arguments because onSaveInstanceState stores the
        // current userInfo, which onActivityResult may have replaced since the fragment was first
        // created. If neither bundle has a "user" key, userInfo stays null.
        if (savedInstanceState != null && savedInstanceState.containsKey("user")) {
            userInfo = (UserInfo) savedInstanceState.getSerializable("user");
        } else if (bundle.containsKey("user")) {
            userInfo = (UserInfo) bundle.getSerializable("user");
        }

        setUserInfoTask = new SetUserInfo();
        // The presenter reports both camera captures and picker selections here. Only the first
        // selected file is used as the avatar.
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {
            @Override
            public void onCameraCaptured(String path) {
                handleSelectedPhoto(path);
            }

            @Override
            public void onUploadFilesSelected(ArrayList<UploadFileBeen> addable) {
                handleSelectedPhoto(addable.get(0).getPath());
            }

        });

        // The single-thread executor makes avatar uploads run one at a time, in the order they
        // were submitted. Each task gets an HTTP URL processor and a FileProvider built from that
        // task.
        uploadManager = new UploadManager.Builder()
                .executor(Executors.newSingleThreadExecutor())
                .processorFactory(new IUploadProcessor.Factory() {
                    @Override
                    public IUploadProcessor create(IUploadTask uploadTask, IFileProvider fileProvider) {
                        return new HttpUrlUploadProcessor(uploadTask, fileProvider);
                    }
                })
                .fileProviderFactory(new IFileProvider.Factory() {
                    @Override
                    public IFileProvider create(IUploadTask task) {
                        return new FileProvider(task);
                    }
                })
                .build();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when userInfo is null. A recreated fragment then falls back to the
        // "user" argument.
        if (userInfo != null) {
            outState.putSerializable("user", userInfo);
        }
    }

    final void showExitDialog() {
        // Builds a three-item bottom menu: a centred title asking for confirmation, a confirm item
        // in the delete colour, and a cancel item. Only the confirm item is wired to an action.
        final BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).createDialog(new MenuItemBean(MenuItemBean.MenuType.title).setText(getString(R.string.confirm_exit_or_not)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(getContext(), R.color.apapter_item_subtitle)),
                new MenuItemBean(MenuItemBean.MenuType.confirm).setGravity(Gravity.CENTER).setText(getString(R.string.ok)).setTextColor(ContextCompat.getColor(getContext(), R.color.multi_menu_text_normal_delete)),
                new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
            @Override
            public void onConfirmClicked(View v) {
                signOut();
            }
        });
        dialog.show((BaseActivity) getActivity(), "admin_delete");

    }

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        // The holder's constructor already binds the views, so the view references are looked up
        // again here before the current userInfo is shown.
        View view = inflater.inflate(R.layout.layout_my_user_info, null);
        infoHolder = new UserInfoHolder(activity, view);
        infoHolder.bindViews(view);
        infoHolder.bindUserInfo(userInfo);

        return view;
    }

    @Override
    public void onLoadData(boolean isFirstCreate, Bundle savedInstanceState) {
        super.onLoadData(isFirstCreate, savedInstanceState);
        // The account and enterprise-settings refreshes run only on the first creation, not when
        // the view is rebuilt. Both run on the shared TaskBuilder executor.
        if (isFirstCreate) {
            TaskBuilder.getExecuter().submit(new GetUserAccountTask());
            TaskBuilder.getExecuter().submit(new EnterpriseSettingsTask());
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The upload presenter gets the first look at every result. When it returns true, the
        // result was its own camera or picker result and has already reached handleSelectedPhoto.
        if (uploadPresenter.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // Request code 1 carries a list of paths under "SelectedImages". A missing or empty list
        // is ignored, and otherwise the first path becomes the avatar.
        if (1 == requestCode && resultCode == Activity.RESULT_OK) {
            ArrayList<String> paths = (ArrayList<String>) data.getSerializableExtra("SelectedImages");
            if (paths == null || paths.isEmpty()) {
                return;
            }
            handleSelectedPhoto(paths.get(0));

        } else if (7 == requestCode || 10003 == requestCode || 10004 == requestCode) {
            // For these three request codes, a successful result replaces the whole userInfo with
            // the returned "user" extra. That object is cached app-wide and rebound, and then
            // fresh account and enterprise data are fetched.
            if (resultCode == Activity.RESULT_OK) {
                this.userInfo = (UserInfo) data.getSerializableExtra("user");
                AppDataCache.setUserInfo(userInfo);
                infoHolder.bindUserInfo(userInfo);
                TaskBuilder.getExecuter().submit(new GetUserAccountTask());
                TaskBuilder.getExecuter().submit(new EnterpriseSettingsTask());
            }
        } else if (35 == requestCode) {
            // For request 35, any result other than cancel reloads the contact through
            // SettingProvider instead of reading it from the intent.
            if (resultCode != Activity.RESULT_CANCELED) {
                this.userInfo = SettingProvider.getContact(getActivity());
                infoHolder.bindUserInfo(userInfo);
            }
        }
    }

    /**
     * 头像显示
     */
    private void showAvatar(String picturePath) {
        //自动更新头像
        uploadAvatar(picturePath);
        //占位图
        if (null != infoHolder && null != infoHolder.headView) {
            // The local file is shown right away while the upload runs. The colour and initial
            // come from userInfo, so the head view still has a fallback if the image fails to
            // load.
            CircleHeadView.Info info = new CircleHeadView.Info();
            info.imageUrl = picturePath;
            info.color = ContextCompat.getColor(infoHolder.headView.getContext(), UserItemHolderTools.getHeadBackgroundColor(userInfo, false));
            info.text = UserItemHolderTools.getHeadInitial(userInfo, false);
            info.defaultResId = R.drawable.vector_circle_default;
            infoHolder.headView.setInfo(info);
        }
    }

    final void handleSelectedPhoto(final String picturePath) {
        // UserPicHandleTask prepares the picture off the UI thread and hands back the path to use.
        // That path is checked on the UI thread, and only an existing file is shown and uploaded.
        TaskBuilder.getExecuter().submit(new UserPicHandleTask(picturePath) {
            @Override
            protected void onPhotoReady(ProcessParam param, final String path) {
                MyUserInfoFragment.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (SystemHelper.fileExists(path)) {
                            showAvatar(path);
                        }
                    }
                });

            }
        });
    }

    protected void uploadAvatar(String picturePath) {

        // The common network headers are copied into a map so the upload request carries the same
        // headers as the app's other API calls.
        Map<String, String> requestHeaders = new HashMap<>();
        for (Header header : NetUtils.commonHeaders.headers) {
            requestHeaders.put(header.getName(), header.getValue());
        }


        // Builds the upload endpoint from version 1 of the API URL. The file is sent under the
        // form key "profile_pic", named after the last part of its path, and the Auth-Token header
        // is added to the common headers. The id generator is keyed by the URL.
        String url = ServiceConfig.getApiVersionUrl(1) + "/user/pic_upload";
        final RxUpload rxUpload = new RxUpload(uploadManager);
        rxUpload.upload(
                url,
                picturePath,
                new UploadConfig.Builder()
                        .setFileKey("profile_pic")
                        .setFileName(SystemHelper.getFileName(picturePath))
                        .setHeaders(requestHeaders)
                        .addHeader("Auth-Token", BaseHttpCall.getAuthToken())
                        .setIdGenerator(new UrlIdGenerator(url))
                        .build())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<UploadTaskState>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(final UploadTaskState taskState) {
                        // Only state 3 is handled. In that state the text from getErrorMessage is
                        // parsed as a JSON object, and a "profile_pic_key" field in it counts as
                        // success.
                        if (taskState.getState() == 3) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // If the text is not valid JSON, a failure toast is shown.
                                        // If the JSON has no "profile_pic_key", no toast appears
                                        // and userInfo keeps its old key.
                                        JSONObject jsonObject = new JSONObject(taskState.getErrorMessage());
                                        if (jsonObject.has("profile_pic_key")) {
                                            final String profilePicKey = jsonObject.getString("profile_pic_key");
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MessageToast.showText(getContext(), getContext().getString(R.string.update_avatar_success));
                                                    // The new key is stored on the fragment's userInfo,
                                                    // and the head icon is re-rendered from it so it
                                                    // reflects the uploaded picture.
                                                    userInfo.setProfile_pic_key(profilePicKey);
                                                    infoHolder.setHeadIcon(userInfo);
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        MessageToast.showText(getContext(), getContext().getString(R.string.update_avatar_fail));
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors arrive on the io scheduler, so the failure toast is posted to the
                        // UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MessageToast.showText(getContext(), getContext().getString(R.string.update_avatar_fail));
                            }
                        });
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    @Override
    public boolean canHandle(Throwable throwable) {
        // An authentication failure means the session is no longer valid. The fragment then clears
        // local session data and closes the activity, and returns true so the caller treats the
        // error as handled. Every other error type goes to the base class.
        if (NetworkException.NetExcep.authentication_failed == ExpectedExceptionHandler.getNetExceptionType(throwable)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    clearSessionAndExit();
                }
            });
            return true;
        }

        return super.canHandle(throwable);
    }

    final void signOut() {
        // If the loading dialog is already shown, a sign-out is in progress, so repeated taps
        // don't send more logout requests. doFinally runs the logout action after the request,
        // whether it succeeds or fails.
        if (!LoadingBuilder.isShown(getSupportFragmentManager())) {
            LoadingBuilder.builder().content(getString(R.string.exiting)).build().show(getSupportFragmentManager());
            NetEngine.request(SsoApi.logout()).observe().observeOn(AndroidSchedulers.mainThread()).doFinally(new MyUserInfoFragmentLogoutAction(this))
                    .subscribe(new SimpleObserver());
        }
    }

    final void clearSessionAndExit() {
        // The loading dialog from signOut is dismissed first. Cached images are reset and the
        // application logs out before the activity finishes with its transition.
        LoadingBuilder.dismiss(getSupportFragmentManager());
        ImageLoaderHelper.reset();
        ((CybezoApplication) getActivity().getApplication()).logout();
        getActivity().supportFinishAfterTransition();
    }

    @Override
    protected String getPageTag() {
        return "UserInfo";
    }


    class GetUserAccountTask extends BaseProcessable {
        final MyUserInfoFragment fragment = MyUserInfoFragment.this;

        @Override
        protected Object process(ProcessParam param) throws Exception {
            // The fetch runs synchronously on the task executor. A failure is passed to canHandle
            // and returns null rather than throwing.
            return fetchUserAccount(param);
        }

        @Override
        protected void onResult(ProcessParam param, Object result) {
            applyUserInfo(param, (UserInfo) result);
        }

        protected UserInfo fetchUserAccount(ProcessParam processParam) {
            try {
                return (UserInfo) NetEngine.request(UserApi.getAccountInfo()).fetch();
            } catch (Exception e) {
                canHandle(e);
                return null;
            }
        }

        protected void applyUserInfo(ProcessParam param, final UserInfo userInfo) {
            // A null result from a failed fetch is dropped. The UI update is posted only while the
            // activity is still active, so a result that arrives late does not touch a finished
            // screen.
            if (userInfo != null && !MyUserInfoFragment.this.isActivityInactive()) {
                getActivity().runOnUiThread(new MyUserInfoFragmentGetUserAccountTaskClosure(this, userInfo));
            }
        }

        @Override
        protected void onError(Exception exception) {
            // Only NetworkException failures are passed on. Any other exception from the task is
            // ignored here.
            if (exception instanceof NetworkException) {
                canHandle(exception);
            }
        }
    }

    SetUserInfo setUserInfoTask;

    class SetUserInfo extends BaseProcessable {
        final MyUserInfoFragment fragment = MyUserInfoFragment.this;
        String pendingName;
        private String lastError;

        @Override
        protected Object process(ProcessParam param) {
            // The new name is read from the "name" parameter. Without it the task does nothing and
            // returns false.
            String nameUpdate = (String) param.get("name");
            if (nameUpdate != null) {
                pendingName = nameUpdate;
                lastError = null;
                // The local userInfo is renamed before the request is sent, so it keeps the new
                // name even when the server call fails. The result is the response's success flag,
                // and false when the call throws.
                userInfo.setName(nameUpdate);
                try {
                    DataTypes.SimpleResponse response = (DataTypes.SimpleResponse) NetEngine.request(UserApi.updateName(nameUpdate)).fetch();
                    return response.success;
                } catch (Exception e) {
                    MyUserInfoFragment.this.canHandle(e);
                }
            }

            return false;
        }

        @Override
        protected void onResult(ProcessParam param, final Object result) {
            // The result is posted to the UI thread only while the fragment is attached and its
            // activity exists and is not finishing.
            if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
                getActivity().runOnUiThread(new MyUserInfoFragmentSetUserInfoClosure(this, result));
            }
        }

        @Override
        protected void onError(Exception exception) {
            if (exception instanceof NetworkException) {
                MyUserInfoFragment.this.canHandle((NetworkException) exception);
            }
        }
    }


    class EnterpriseSettingsTask extends BaseProcessable {

        @Override
        protected Object process(ProcessParam param) throws Exception {
            return fetchEnterpriseSettings(param);
        }

        @Override
        protected void onResult(ProcessParam param, Object result) {
            saveEnterpriseSettings(param, (DataTypes.EnterpriseSettingsBundle) result);
        }

        protected DataTypes.EnterpriseSettingsBundle fetchEnterpriseSettings(ProcessParam param) {
            try {
                // As with the account task, a failed fetch is passed to canHandle and yields null,
                // which saveEnterpriseSettings then ignores.
                return (DataTypes.EnterpriseSettingsBundle) NetEngine.request(EnterpriseApi.getEnterpriseSettings()).fetch();
            } catch (Exception e) {
                canHandle(e);
            }

            return null;
        }

        protected void saveEnterpriseSettings(ProcessParam param, final DataTypes.EnterpriseSettingsBundle enterpriseSettingsBundle) {
            if (enterpriseSettingsBundle != null && !MyUserInfoFragment.this.isActivityInactive()) {
                // The settings go into the app-wide AppDataCache only when they were fetched and
                // the activity is still active. Nothing here changes the visible views.
                AppDataCache.setEnterpriseSettings(enterpriseSettingsBundle);
            }
        }

        @Override
        protected void onError(Exception exception) {
            if (exception instanceof NetworkException) {
                canHandle(exception);
            }
        }
    }

    /**
     * Holds the profile screen's views and fills them from a UserInfo. Its click listeners for
     * logout, name, photo, phone and real name are built with this holder.
     */
    class UserInfoHolder {
        final MyUserInfoFragment fragment = MyUserInfoFragment.this;
        private CircleHeadView headView;
        TextView nameView;
        private TextView phoneView;
        private TextView loginNameView;
        private TextView spaceView;
        private TextView companyView;
        private TextView phoneLabelView;
        private TextView companyLabelView;
        private View nameArea;
        private View photoArea;
        private View logoutArea;
        private View companyArea;
        private View phoneArea;
        private View realNameArea;
        private View spaceArea;
        private View companyDivider;
        private View realNameDivider;
        private TextView realNameStatusView;
        private TextView realNameView;
        private ImageView realNameStatusIcon;

        DialogContent.EditInput editInput = null;

        /**
         * The context parameter is not used. The views are looked up from the given root view.
         */
        public UserInfoHolder(Context context, View view) {
            bindViews(view);
        }

        private void bindViews(View view) {
            headView = view.findViewById(R.id.icon_area);

            nameView = view.findViewById(com.cybezo.nwafu.R.id.name);
            phoneView = view.findViewById(R.id.phone);
            phoneLabelView = view.findViewById(R.id.tv_phone);
            companyLabelView = view.findViewById(R.id.tv_comp);
            loginNameView = view.findViewById(R.id.login_name);
            companyView = view.findViewById(R.id.complany);
            spaceView = view.findViewById(R.id.server_space);
            companyArea = view.findViewById(R.id.lin_comp);
            companyDivider = view.findViewById(R.id.divider_company_and_realname);
            realNameDivider = view.findViewById(R.id.divider_below_real_name);
            logoutArea = view.findViewById(R.id.loginout);
            logoutArea.setOnClickListener(new MyUserInfoFragmentUserInfoHolderClosure(this));

            phoneArea = view.findViewById(R.id.lin_phone);

            spaceArea = view.findViewById(R.id.space_area);
            nameArea = view.findViewById(R.id.lin_name);
            nameArea.setOnClickListener(new MyUserInfoFragmentUserInfoHolderNameClickListener(this));

            photoArea = view.findViewById(R.id.lin_photo);
            photoArea.setOnClickListener(new MyUserInfoFragmentUserInfoHolderPhotoClickListener(this));


            realNameArea = view.findViewById(R.id.lin_real_name);
            realNameStatusView = view.findViewById(R.id.tv_real_name_status);
            realNameStatusIcon = view.findViewById(R.id.iv_real_name_status);
            realNameView = view.findViewById(R.id.tv_real_name);

            // The company label text is set here from resources, whatever the layout file
            // contains.
            companyLabelView.setText(R.string.company);
        }

        public void setHeadIcon(UserInfo userInfo) {
            UserItemHolderTools.setUserHeadWithActiveCheck(headView, userInfo, false);
        }

        public void bindUserInfo(UserInfo userInfo) {
            setHeadIcon(userInfo);
            setNameText(userInfo.getName());//姓名
            // The login field shows the identifier the user signs in with. The secondary contact
            // row shows the other one: for an email login, the label becomes mobile phone and the
            // value is the phone number, and for a phone login it is the mailbox.
            loginNameView.setText(userInfo.isLoginByEmail() ? userInfo.getEmail() : userInfo.getPhone());

            if (userInfo.isLoginByEmail()) {
                //邮箱登录
                phoneLabelView.setText(getString(R.string.mobile_phone));
                setPhoneText(userInfo.getPhone(), userInfo.is_phone_verified(), userInfo.is_demo_user());
            } else {
                phoneLabelView.setText(getString(R.string.mailbox));
                setPhoneText(userInfo.getEmail(), userInfo.is_email_verified(), userInfo.is_demo_user());
            }
            bindCompanyAndRealName(userInfo);
            // space
            try {
                // The storage row is hidden when personal space is closed. Otherwise it shows
                // "used/total", where used at or below 0 prints "0 B" and total at or below 0
                // prints the unlimited text. For example, used 0 and total 0 give "0 B/" followed
                // by the no-limit string.
                if (userInfo.is_personal_space_closed()) {

                    spaceArea.setVisibility(View.GONE);
                } else {
                    String unlimited = getString(R.string.no_limited);
                    String space_str = "";
                    if (Long.valueOf(userInfo.getSpace_used()) > 0) {
                        space_str = Utils.formatSize(userInfo.getSpace_used(), unlimited);
                    } else {
                        space_str = "0 B";
                    }
                    if (Long.valueOf(userInfo.getSpace_total()) > 0) {
                        space_str += "/" + Utils.formatSize(userInfo.getSpace_total(), unlimited);
                    } else {
                        space_str += "/" + unlimited;
                    }
                    spaceView.setText(space_str);
                    spaceArea.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                // The storage row is bound last. A failure while parsing or formatting affects
                // only that row, and the earlier rows stay bound.
                e.printStackTrace();
            }


        }

        public void setNameText(String value) {
            if (nameView != null) {
                nameView.setText(value);
            }
        }

        public void setPhoneText(String value, boolean verified, boolean isDemo) {
            if (phoneView == null || phoneArea == null) {
                return;
            }
            final boolean userVisible;
            // Demo users and SSO enterprise accounts (as read from the fragment's userInfo) can't
            // edit this row. It is made non-clickable, its arrow is hidden, and no click listener
            // is attached.
            if (isDemo || userInfo.is_sso_enterprise()) {
                userVisible = false;
            } else {
                userVisible = true;
                phoneArea.setOnClickListener(new MyUserInfoFragmentUserInfoHolderPhoneClickListener(this));
            }
            phoneArea.setClickable(userVisible);
            View view = phoneArea.findViewById(R.id.phone_array);
            view.setVisibility(userVisible ? View.VISIBLE : View.GONE);

            StringBuilder phoneBuilder = new StringBuilder(value == null ? "" : value);

            // An empty or null value shows an edit prompt when the row is editable and a
            // no-content hint otherwise. A non-empty unverified value gets a bracketed "need
            // verify" note; for example, "x" unverified displays as "x" followed by that bracketed
            // text.
            if (phoneBuilder.length() == 0) {
                if (userVisible) {
                    phoneView.setText(R.string.tips_to_edit);
                } else {
                    phoneView.setText(R.string.tips_no_content_fill_in);
                }

            } else {
                phoneBuilder.append(verified ? "" : getString(R.string.bracket, getString(R.string.need_verify)));
                phoneView.setText(phoneBuilder.toString());
            }
        }

        private void bindCompanyAndRealName(UserInfo userInfo) {
            boolean hasCompany = false;
            boolean hasRealName = false;
            if (null != companyView && null != companyArea) {
                // Only non-personal users have a company row. Personal users have it hidden.
                if (!userInfo.isPersonal_user()) {
                    companyView.setText(userInfo.company_name);
                    hasCompany = true;
                    companyArea.setVisibility(View.VISIBLE);
                } else {
                    companyArea.setVisibility(View.GONE);
                }
            }

            if (null != realNameArea) {
                String realNameIdStatus = userInfo.getEnterprise_admin_user_real_name_identity_status();
                // The real-name row appears only when an identity status is present. Its status is
                // compared with the IdentityStatus enum names: success and in-verification have
                // their own text and icon, and any other value shows the not-verified state.
                if (!TextUtils.isEmpty(realNameIdStatus)) {
                    hasRealName = true;
                    realNameArea.setVisibility(View.VISIBLE);
                    realNameArea.setOnClickListener(new MyUserInfoFragmentUserInfoHolderRealNameClickListener(this));
                    realNameView.setText(userInfo.isPersonal_user() ? R.string.real_name_title_for_person : R.string.real_name_title_for_manager);
                    if (IdentityStatus.success_to_verify.name().equals(realNameIdStatus)) {
                        realNameStatusView.setText(R.string.real_name_verify_success);
                        realNameStatusIcon.setImageResource(R.drawable.vector_realname_verify_success);
                    } else if (IdentityStatus.in_verification.name().equals(realNameIdStatus)) {
                        realNameStatusView.setText(R.string.real_name_verify_in_process);
                        realNameStatusIcon.setImageResource(R.drawable.vector_realname_verifying);
                    } else {
                        realNameStatusView.setText(R.string.real_name_verify_failed);
                        realNameStatusIcon.setImageResource(R.drawable.vector_realname_not_verify);
                    }
                } else {
                    realNameArea.setVisibility(View.GONE);
                }
            }

            if (null != companyDivider) {
                // The divider between company and real name appears only when both rows are shown.
                // The divider below the real-name row appears when at least one of them is shown.
                companyDivider.setVisibility((hasCompany && hasRealName) ? View.VISIBLE : View.GONE);
            }
            realNameDivider.setVisibility((hasCompany || hasRealName) ? View.VISIBLE : View.GONE);
        }
    }

}

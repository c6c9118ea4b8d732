/*
 * Builds and launches the intents for the app's screens from static helpers. Each helper fills
 * extras under fixed string keys that the target screen reads back and may set launch flags. It
 * then starts the screen either directly or for a result with a fixed request code, which the
 * caller's onActivityResult must compare against. Several overloads delegate to a fuller variant
 * with default arguments. handleExternalIntent is the entry for view and share intents from other
 * apps: shared URIs become upload entries, and anything else falls back to the main screen.
 */
package com.cybezo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.imagechoose.UserIconSelectActivity;
import com.cybezo.contacts.HomeContactActivity;
import com.cybezo.contacts.admin.ContactManagerDetail;
import com.cybezo.contacts.detail.ContactDetailActivity;
import com.cybezo.contacts.detail.group.GroupMemberListActivityV2;
import com.cybezo.department.organization.ContactDepartmentListActivityV2;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.folderlist.browser.NoPermissionFolderBrowserActivity;
import com.cybezo.file.folderlist.browser.SimpleFolderBrowserActivity;
import com.cybezo.file.folderlist.recentlist.RecentUseActivity;
import com.cybezo.file.preview.PreviewBrowserActivity;
import com.cybezo.file.preview.SimpleBrowserActivity;
import com.cybezo.file.transfer.TransportListActivity;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.UploadType;
import com.cybezo.getui.DemoRegisterDialog;
import com.cybezo.login.EnvSelectActivity;
import com.cybezo.login.UserLoginActivity;
import com.cybezo.login.WebPageLoadActivity;
import com.cybezo.model.DataTypes;
import com.cybezo.model.UpdateResponse;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.review.ReviewFileItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;
import com.cybezo.msg.collab.CollabInfoSimpleActivity;
import com.cybezo.net.NetworkException;
import com.cybezo.process.collection.OriginatorCollectionInfoActivity;
import com.cybezo.process.share.ReceiverShareInfoActivity;
import com.cybezo.register.UserInviteActivity;
import com.cybezo.review.EditReviewActivity;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.service.security.lock.LockSettingActivity;
import com.cybezo.service.security.realname.RealNameActivity;
import com.cybezo.settings.ClearCacheActivity;
import com.cybezo.settings.MyUserDetailActivity;
import com.cybezo.settings.SettingActivity;
import com.cybezo.settings.SettingLanguageActivity;
import com.cybezo.settings.about.AboutActivity;
import com.cybezo.update.NewVersionDialog;
import com.cybezo.update.TwoStepVerifyActivity;

import java.util.ArrayList;
import java.util.Collections;

public class CybezoRedirector {

    public static void startSplash(Context context) {
        startSplash(context, null);
    }

    /**
     * NEW_TASK with CLEAR_TASK discards the existing back stack so the splash screen becomes the
     * only screen in the task. A supplied bundle is copied into the extras.
     */
    public static void startSplash(Context context, Bundle info) {
        final Intent intent = new Intent(context, SplashPageActivity.class);
        if (info != null)
            intent.putExtras(info);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Delegates with no bundle. Unlike startMainTask, this keeps the current back stack.
     */
    public static void startMain(Context context) {
        startMain(context, null);
    }

    /**
     * Clears the task and makes the main screen its root, without extras.
     */
    public static void startMainTask(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Either starts an upload of the files another app handed over or, when there are none, opens
     * the main screen.
     */
    public static void handleExternalIntent(BasePageInterface pageInterface, Intent intent) {
        Context context = pageInterface.getContext();
        boolean startMain = true;
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                // Only view and the two send actions are examined. Any other action, a missing
                // action or a null intent leaves startMain true.
                if (Intent.ACTION_VIEW.equals(action) ||
                        Intent.ACTION_SEND.equals(action) ||
                        Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                    ArrayList<Uri> uriList;
                    if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                        uriList = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    } else {
                        // ACTION_SEND carries its file in EXTRA_STREAM, while ACTION_VIEW carries
                        // it as the intent data. A null URI yields a null list, which isEmpty
                        // below treats as empty.
                        Uri uri = Intent.ACTION_SEND.equals(action) ? (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM) : intent.getData();
                        // The singleton is copied into a mutable ArrayList so both branches
                        // produce the same list type.
                        uriList = uri != null ? new ArrayList<>(Collections.singletonList(uri)) : null;
                    }
                    if (!CollectionUtils.isEmpty(uriList)) {
                        // Once a non-empty URI list arrives, the main screen is skipped. This
                        // holds even if no URI resolves to a path and so no upload starts.
                        startMain = false;
                        ArrayList<UploadFileBeen> uploadFileBeenList = new ArrayList<>();
                        for (Uri uri : uriList) {
                            String realPath = SystemHelper.getFilePath(context, uri);
                            // URIs whose real path cannot be resolved are dropped one by one
                            // rather than failing the whole share.
                            if (!TextUtils.isEmpty(realPath)) {
                                uploadFileBeenList.add(new UploadFileBeen(realPath));
                            }
                        }
                        // Only ACTION_SEND_MULTIPLE counts as a multiple upload. A send or view
                        // with one URI is a single upload.
                        if (!uploadFileBeenList.isEmpty())
                            FileUploadPresenter.openSelectAndUpload(pageInterface, uploadFileBeenList, Intent.ACTION_SEND_MULTIPLE.equals(action) ?
                                    UploadType.external_multiple : UploadType.external_single);
                    }
                }
            }
        }
        if (startMain) {
            CybezoRedirector.startMain(context);
        }
    }

    /**
     * Starts with no flags, so the main screen is pushed onto the current task. Extras are copied
     * from data when it is given.
     */
    public static void startMain(Context context, Bundle data) {
        final Intent intent = new Intent(context, MainActivity.class);
        if (data != null)
            intent.putExtras(data);
        context.startActivity(intent);
    }

    public static void startLoginWithIntent(Activity activity, Intent nextIntent) {
        startLoginWithIntent(activity, nextIntent, false);
    }

    static void startLoginWithIntent(Activity activity, Intent nextIntent, boolean fastFade) {
        // Copying nextIntent carries its action and extras to the login screen, and setClass
        // retargets the copy, leaving the caller's intent untouched.
        Intent intent = nextIntent != null ? new Intent(nextIntent) : new Intent();
        // NEW_TASK with CLEAR_TASK makes login the only screen. fastFade selects the platform fade
        // instead of the app's slide transition.
        intent.setClass(activity, UserLoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        if (fastFade)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        else
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public static void startLogin(Context activity) {
        startLogin(activity, null);
    }

    /**
     * The login screen replaces the whole task. A given exception is attached under "exception"
     * for the login screen to read.
     */
    public static void startLogin(Context activity, NetworkException exception) {
        Intent intent = new Intent(activity, UserLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (exception != null) {
            intent.putExtra("exception", exception);
        }
        activity.startActivity(intent);
    }

    /**
     * The four web-page helpers all open WebPageLoadActivity. They differ only in the request
     * code, which is sent both as the "request_code" extra and as the result code, and in whether
     * a user is attached. This one uses 10001 with no user.
     */
    public static void openWebPage(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), WebPageLoadActivity.class);
        intent.putExtra("request_code", 10001);
        fragment.startActivityForResult(intent, 10001);
    }

    /**
     * Attaches the user under "user" with request code 10004. openUserWebPage is identical except
     * that it uses 10003.
     */
    public static void openWebPageForUser(Fragment fragment, UserInfo user) {
        Intent intent = new Intent(fragment.getActivity(), WebPageLoadActivity.class);
        intent.putExtra("request_code", 10004);
        intent.putExtra("user", user);
        fragment.startActivityForResult(intent, 10004);
    }

    public static void openUserWebPage(Fragment fragment, UserInfo user) {
        Intent intent = new Intent(fragment.getActivity(), WebPageLoadActivity.class);
        intent.putExtra("request_code", 10003);
        intent.putExtra("user", user);
        fragment.startActivityForResult(intent, 10003);
    }

    /**
     * Same as openWebPage but with request code 10002.
     */
    public static void openWebPageAlt(Fragment fragment) {
        Intent intent = new Intent(fragment.getContext(), WebPageLoadActivity.class);
        intent.putExtra("request_code", 10002);
        fragment.startActivityForResult(intent, 10002);
    }

    public static void startEnvSelect(Context context) {
        context.startActivity(new Intent(context, EnvSelectActivity.class));
    }

    public static void startUserInvite(Context context, boolean is_after_register, DataTypes.InviteLinkResponse inviteLinkResponse) {
        Intent intent = new Intent(context, UserInviteActivity.class);
        intent.putExtra("is_after_register", is_after_register);
        // The invite link is only attached when non-null. is_after_register is always sent.
        if (inviteLinkResponse != null) {
            intent.putExtra("invite_link", inviteLinkResponse);
        }
        context.startActivity(intent);
    }

    /**
     * The preview, browser and file-version helpers below all request code 6, so a caller's result
     * handler needs only that one code for them.
     */
    public static void openPreview(Activity activity, FileItem fileItem, boolean getFromLibrary, ArrayList<FileItem> fileItems, String folderType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", fileItem);
        Intent intent = new Intent(activity, PreviewBrowserActivity.class);
        // A dynamic-preview item whose preview status is still null forces getFormLibrary to false
        // and sends no item list, whatever the arguments say. Otherwise the list is attached only
        // when getFromLibrary is false.
        if (fileItem.is_dynamic_preview_category && fileItem.previewStatus == null) {
            bundle.putBoolean("getFormLibrary", false);
        } else {
            bundle.putBoolean("getFormLibrary", getFromLibrary);
            if (!getFromLibrary) {
                bundle.putSerializable("ItemLists", fileItems);
            }
        }
        intent.putExtra("folder_type", folderType);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * Unlike openPreview, there is no dynamic-preview special case here. The list travels whenever
     * getFromLibrary is false.
     */
    public static void openSimpleBrowser(Activity activity, FileItem fileItem, boolean getFromLibrary, ArrayList<FileItem> fileItem_ArrayList, String folderType) {
        Intent intent = new Intent(activity, SimpleBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", fileItem);
        bundle.putBoolean("getFormLibrary", getFromLibrary);
        if (!getFromLibrary) {
            bundle.putSerializable("ItemLists", fileItem_ArrayList);
        }
        intent.putExtra("folder_type", folderType);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * Review browsing always sends the list and the review id, with getFormLibrary fixed to false
     * and no folder type.
     */
    public static void openSimpleBrowserForReview(Activity activity, FileItem fileItem, ArrayList<FileItem> fileItem_ArrayList, long reviewId) {
        Intent intent = new Intent(activity, SimpleBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", fileItem);
        bundle.putSerializable("ItemLists", fileItem_ArrayList);
        bundle.putLong("review_id", reviewId);
        bundle.putBoolean("getFormLibrary", false);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * The item is stored twice: its converted form under "ItemInfo" and the original under
     * "review_item". The screen is started through the page interface rather than an activity.
     */
    public static void openReviewItem(BasePageInterface pageInterface, long reviewId, ReviewFileItem item) {
        Intent intent = new Intent(pageInterface.getContext(), SimpleBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ItemInfo", item.convertToReviewFileItem());
        bundle.putLong("review_id", reviewId);
        bundle.putSerializable("review_item", item);
        bundle.putBoolean("getFormLibrary", false);
        intent.putExtras(bundle);
        pageInterface.startActivityForResult(intent, 6);
    }

    /**
     * Sends only the version under "FileOriginVersion", with no "ItemInfo" or item list.
     */
    public static void openFileVersion(Activity activity, DataTypes.FileVersion fileVersion) {
        Intent intent = new Intent(activity, SimpleBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("FileOriginVersion", fileVersion);
        bundle.putBoolean("getFormLibrary", false);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 6);
    }

    /**
     * Search results open in PreviewBrowserActivity and other callers in SimpleBrowserActivity.
     * The list is left out when null or empty, and this path uses request code 33 rather than 6.
     */
    public static void openItem(BasePageInterface pageInterface, BaseItem item, ArrayList<FileItem> fileItem_ArrayList, boolean fromSearch) {
        Bundle bundle = new Bundle();
        Intent intent;
        if (fromSearch) {
            intent = new Intent(pageInterface.getContext(), PreviewBrowserActivity.class);
        } else {
            intent = new Intent(pageInterface.getContext(), SimpleBrowserActivity.class);
        }

        bundle.putSerializable("ItemInfo", item);
        if (fileItem_ArrayList != null && fileItem_ArrayList.size() > 0) {
            bundle.putSerializable("ItemLists", fileItem_ArrayList);
        }
        bundle.putBoolean("getFormLibrary", false);
        intent.putExtras(bundle);
        pageInterface.startActivityForResult(intent, 33);
    }

    public static void startClearCache(Activity activity) {
        activity.startActivity(new Intent(activity, ClearCacheActivity.class));
    }

    /**
     * forResult chooses request code 2. Otherwise the fragment receives no result.
     */
    public static void startTransportList(Fragment fragment, boolean forResult) {
        Intent intent = new Intent(fragment.getActivity(), TransportListActivity.class);
        if (forResult) {
            fragment.startActivityForResult(intent, 2);
        } else {
            fragment.startActivity(intent);
        }

    }

    /**
     * Started on the fragment's activity, not the fragment, so no result comes back to the
     * fragment.
     */
    public static void startHomeContact(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), HomeContactActivity.class);
        fragment.getActivity().startActivity(intent);
    }

    /**
     * NEW_TASK with CLEAR_TOP reuses an existing instance in the task by clearing the screens
     * above it. The slide-from-bottom transition is applied after the start call.
     */
    public static void openReceiverShare(Activity activity, String unique_name) {
        Intent intent = new Intent(activity, ReceiverShareInfoActivity.class);
        intent.putExtra("unique_name", unique_name);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        CybezoAnimationUtils.transitionSlideBottomIn(activity);
    }

    /**
     * Same flags and transition as openReceiverShare. The external flag travels under
     * "is_external_collab".
     */
    public static void openCollabInfo(Activity activity, String collab_token, boolean isExternal) {
        Intent intent = new Intent(activity, CollabInfoSimpleActivity.class);
        intent.putExtra("collab_token", collab_token);
        intent.putExtra("is_external_collab", isExternal);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        CybezoAnimationUtils.transitionSlideBottomIn(activity);
    }

    /**
     * forResult chooses request code 7. Otherwise it is a plain start.
     */
    public static void openMyUserDetail(Fragment fragment, Contact contact, boolean forResult) {
        Intent intent = new Intent(fragment.getActivity(), MyUserDetailActivity.class);
        intent.putExtra("user", contact);
        if (forResult) {
            fragment.startActivityForResult(intent, 7);
        } else {
            fragment.startActivity(intent);
        }
    }

    /**
     * Users that are not a Contact are ignored and no screen opens. The folder id defaults to -1.
     */
    public static void openContactDetail(Activity activity, User user) {
        if (user instanceof Contact) {
            openContactDetail(activity, (Contact) user, -1L);
        }
    }

    /**
     * Context counterpart of the overload above, with the same Contact check and -1 folder id.
     */
    public static void openContactDetail(Context context, User user) {
        if (user instanceof Contact) {
            openContactDetail(context, (Contact) user, -1L);
        }
    }

    /**
     * The Activity and Context overloads build the same intent. Only the declared type of the
     * starter differs.
     */
    public static void openContactDetail(Activity activity, Contact contact, long folderId) {
        Intent intent = new Intent(activity, ContactDetailActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("FolderID", folderId);
        activity.startActivity(intent);
    }

    public static void openContactDetail(Context activity, Contact contact, long folderId) {
        Intent intent = new Intent(activity, ContactDetailActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("FolderID", folderId);
        activity.startActivity(intent);
    }

    /**
     * Adds the fromCollection flag on top of the usual contact and a folder id of -1.
     */
    public static void openContactDetailFromCollection(Activity activity, Contact contact, boolean fromCollection) {
        Intent intent = new Intent(activity, ContactDetailActivity.class);
        intent.putExtra("contact", contact);
        intent.putExtra("FolderID", -1);
        intent.putExtra("fromCollection", fromCollection);
        activity.startActivity(intent);
    }

    public static void openGroupMembers(Activity activity, Group group) {
        Intent intent = new Intent(activity, GroupMemberListActivityV2.class);
        intent.putExtra("groupinfo", group);
        activity.startActivity(intent);
    }

    /**
     * Request code 25, the same code openDepartmentList uses, so a handler seeing 25 cannot tell
     * these two apart by code alone.
     */
    public static void openContactManager(Fragment fragment, Contact contact) {
        Intent intent = new Intent(fragment.getActivity(), ContactManagerDetail.class);
        intent.putExtra("contact", contact);
        fragment.startActivityForResult(intent, 25);
    }

    /**
     * The review id and review info bundle travel together, and the result comes back with request
     * code 8.
     */
    public static void openEditReview(Fragment fragment, long reviewId, DataTypes.ReviewInfoBundle reviewInfoBundle) {
        Intent intent = new Intent(fragment.getActivity(), EditReviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("review_id", reviewId);
        bundle.putSerializable("review_info", reviewInfoBundle);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, 8);
    }

    /**
     * NEW_TASK lets a non-activity context start the screen. CLEAR_TOP brings an existing About
     * screen forward instead of stacking another.
     */
    public static void startAbout(Context context) {
        Intent intent = new Intent(context, AboutActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK is required here because the context may be a non-activity context such as the
     * application.
     */
    public static void showDemoRegister(Context context) {
        Intent intent = new Intent(context, DemoRegisterDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Extras are set before setClass. This does not matter, since setClass only sets the
     * component. The result returns with request code 25.
     */
    public static void openDepartmentList(Activity activity, Department department, boolean need_search) {
        Intent intent = new Intent();
        intent.putExtra("department", department);
        intent.putExtra("need_search", need_search);
        intent.setClass(activity, ContactDepartmentListActivityV2.class);
        activity.startActivityForResult(intent, 25);
    }

    public static void startLanguageSetting(Context context) {
        context.startActivity(new Intent(context, SettingLanguageActivity.class));
    }

    /**
     * This overload sends no canBeCanceled extra. The three-argument overload below adds it with
     * the same flags.
     */
    public static void showNewVersion(Context context, UpdateResponse updateResponse) {
        Intent intent = new Intent(context, NewVersionDialog.class);
        intent.putExtra("updateResponse", updateResponse);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void startLockSetting(Context context) {
        context.startActivity(new Intent(context, LockSettingActivity.class));
    }

    public static void showNewVersion(Context context, UpdateResponse updateResponse, boolean canBeCanceled) {
        Intent intent = new Intent(context, NewVersionDialog.class);
        intent.putExtra("updateResponse", updateResponse);
        intent.putExtra("canBeCanceled", canBeCanceled);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * SINGLE_TOP avoids stacking a second verification screen when one is already on top. The fade
     * override is applied right after starting.
     */
    public static void startTwoStepVerify(Activity activity, boolean isIn24Use) {
        Intent intent = new Intent(activity, TwoStepVerifyActivity.class);
        intent.putExtra("isIn24Use", isIn24Use);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        activity.startActivity(intent);
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * Request code 35. The slide transition is applied to the hosting activity, so the fragment
     * must be attached.
     */
    public static void startRealName(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), RealNameActivity.class);
        fragment.startActivityForResult(intent, 35);
        fragment.getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    public static void startRecentUse(Context context) {
        context.startActivity(new Intent(context, RecentUseActivity.class));
    }

    /**
     * fromWhere is attached only when non-empty. The two-argument overload passes null, so no
     * default type is sent.
     */
    public static void openFolderBrowser(Context context, SpaceLocation spaceLocation, String fromWhere) {
        Intent intent = new Intent(context, SimpleFolderBrowserActivity.class);
        intent.putExtra("spaceLocation", spaceLocation);
        if (!TextUtils.isEmpty(fromWhere)) {
            intent.putExtra("folder_detail_default_type", fromWhere);
        }
        context.startActivity(intent);
    }

    public static void openFolderBrowser(Context context, SpaceLocation spaceLocation) {
        openFolderBrowser(context, spaceLocation, null);
    }

    /**
     * The review id is attached only when positive. Zero or a negative id sends no "review_id"
     * extra.
     */
    public static void openNoPermissionFolderBrowser(Context context, SpaceLocation spaceLocation, long reviewId) {
        Intent intent = new Intent(context, NoPermissionFolderBrowserActivity.class);
        intent.putExtra("spaceLocation", spaceLocation);
        if (reviewId > 0)
            intent.putExtra("review_id", reviewId);
        context.startActivity(intent);
    }


    /**
     * Both search helpers open SearchActivity and are told apart only by their action string. This
     * one starts through the page interface with null options and animates the interface's base
     * activity.
     */
    public static void openColleagueSearch(BasePageInterface pageInterface, ContactSearchParams params) {
        Intent intent = new Intent(pageInterface.getContext(), SearchActivity.class);
        intent.setAction("fangcloud.action.search.colleague");
        intent.putExtra("ContactType", params);
        pageInterface.startActivity(intent, null);
        CybezoAnimationUtils.transitionSlideBottomIn(pageInterface.getBaseActivity());
    }

    /**
     * Passes the group under "groupinfo", the same key openGroupMembers uses.
     */
    public static void openGroupMemberSearch(Activity activity, Group group) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.setAction("fangcloud.action.search.group.member");
        intent.putExtra("groupinfo", group);
        activity.startActivity(intent);
        CybezoAnimationUtils.transitionSlideBottomIn(activity);
    }

    public static void startSettings(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    /**
     * Request code 1 with the slide-from-bottom transition on the fragment's activity.
     */
    public static void startUserIconSelect(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), UserIconSelectActivity.class), 1);
        CybezoAnimationUtils.transitionSlideBottomIn(fragment.getActivity());
    }

    /**
     * A null collection or item is left out of the intent rather than stored as null. The result
     * returns with request code 46 after a slide-right transition.
     */
    public static void openOriginatorCollection(Activity activity, CollectionProcess item, BaseItem baseItem) {
        Intent intent = new Intent(activity, OriginatorCollectionInfoActivity.class);
        if (item != null)
            intent.putExtra("collection", item);
        if (baseItem != null)
            intent.putExtra("item", baseItem);
        activity.startActivityForResult(intent, 46);
        CybezoAnimationUtils.transitionSlideRightIn(activity);
    }
}

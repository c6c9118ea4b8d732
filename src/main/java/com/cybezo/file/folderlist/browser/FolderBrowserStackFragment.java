/*
 * Opens a file space from the arguments it is given, by handing navigation to the file router
 * service on the fragment's stack manager. The two static factories build the argument Bundle,
 * onCreate copies it into fields, and openSpace reads those fields on the first data load. A
 * folder item takes precedence over the space type. The containGoTo flag also decides whether the
 * action bar keeps its default configuration or drops title clicks and title icons.
 */
package com.cybezo.file.folderlist.browser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.fragmentstack.BaseStackFragment;
import com.cybezo.base.fragmentstack.FragmentStackManager;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.file.IFileRouterService;

public class FolderBrowserStackFragment extends BaseStackFragment {

    private SpaceLocation spaceLocation;
    private boolean containGoTo;
    private boolean hasAccessAlready;
    private String folderDetailDefaultType;
    /**
     * Starts at -1, but onCreate overwrites it with getLong, which yields 0 when no review_id key
     * was stored.
     */
    private long reviewId = -1;

    /**
     * Builds arguments for plain browsing. containGoTo is stored as a Serializable Boolean, which
     * getBoolean in onCreate still reads. No review_id is stored, so reviewId becomes 0 and the
     * review branch in openSpace is skipped.
     */
    public static Bundle createArguments(SpaceLocation spaceLocation, boolean containGoTo
            , boolean hasAccessAlready, String folderDetailDefaultType) {
        Bundle args = new Bundle();
        args.putSerializable("spaceLocation", spaceLocation);
        args.putSerializable("containGoTo", containGoTo);
        args.putBoolean("has_access_already", hasAccessAlready);
        args.putString("folder_detail_default_type", folderDetailDefaultType);
        return args;
    }

    /**
     * Builds arguments for opening a folder tied to a review: go-to is off and access is not
     * assumed. No default detail type is stored, so folderDetailDefaultType reads back as null.
     */
    public static Bundle createReviewArguments(SpaceLocation spaceLocation, long reviewId) {
        Bundle args = new Bundle();
        args.putSerializable("spaceLocation", spaceLocation);
        args.putSerializable("containGoTo", false);
        args.putBoolean("has_access_already", false);
        args.putSerializable("review_id", reviewId);
        return args;
    }

    @Override
    protected String getPageTag() {
        return FolderBrowserStackFragment.class.getSimpleName();
    }

    @Override
    protected ActionLayoutManager createActionLayoutManager(ViewGroup actionLayoutRoot) {
        // With go-to enabled the base layout is kept. Otherwise title clicks and both title icons
        // are turned off.
        if (containGoTo)
            return super.createActionLayoutManager(actionLayoutRoot);
        else {
            ActionLayoutManager actionLayoutManager = new ActionLayoutManager(getActivity()
                    , actionLayoutRoot, ActionLayoutManager.Config.builder()
                    .titleClickEnable(false)
                    .leftTitleIconEnable(false)
                    .rightTitleIconEnable(false)
                    .build());
            return actionLayoutManager;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        spaceLocation = (SpaceLocation) arguments.getSerializable("spaceLocation");
        containGoTo = arguments.getBoolean("containGoTo");
        hasAccessAlready = arguments.getBoolean("has_access_already");
        folderDetailDefaultType = arguments.getString("folder_detail_default_type");
        // Both factories must have supplied the arguments; a Bundle without these keys leaves
        // spaceLocation null and the booleans false.
        reviewId = arguments.getLong("review_id");
    }


    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createView(inflater, savedInstanceState);
        return view;
    }

    @Override
    public void onLoadData(boolean once, Bundle savedInstanceState) {
        super.onLoadData(once, savedInstanceState);
        // Navigation runs only on the first load of a fresh instance. When state is being
        // restored, openSpace is not called again.
        if (once) {
            if (savedInstanceState == null)
                openSpace();
        }
    }

    /**
     * Picks exactly one router call. A folder item wins: with access already granted it opens
     * folder detail. Otherwise it opens by id, using the review id when it is positive and -1 if
     * not. Without a folder item, the space type string selects the target. For example, type
     * "trash_space" matches only the last branch and calls gotoTrash.
     */
    private void openSpace() {
        FragmentStackManager stackManager = getStackManager();
        SpaceType spaceType = spaceLocation.spaceType;
        if (spaceLocation.folderItem != null) {
            if (hasAccessAlready) {
                //only open folder
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFolderDetail
                        (stackManager, spaceLocation.folderItem, folderDetailDefaultType, new Bundle(), false);
            } else if (reviewId > 0) {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                        .gotoFolderWithId(stackManager, spaceLocation.folderItem, reviewId);
            } else {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                        .gotoFolderWithId(stackManager, spaceLocation.folderItem, -1);
            }
        } else if (spaceType != null) {
            String spaceTypeValue = spaceType.type;
            if (SpaceType.Type.department_space.name().equals(spaceTypeValue)) {
                // A department space with no department object navigates nowhere.
                if (spaceType.department != null)
                    ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                            .gotoDepartment(stackManager, spaceType.department, false);
            } else if (SpaceType.Type.external_space.name().equals(spaceTypeValue)) {
                DataTypes.ExternalCoactor externalCoactor = new DataTypes.ExternalCoactor();
                // Enterprise is preferred. The user is set only when no enterprise is present. If
                // both are null, an empty coactor is still passed to the router.
                if (spaceType.enterprise != null)
                    externalCoactor.enterprise = spaceType.enterprise;
                else if (spaceType.user != null)
                    externalCoactor.user = spaceType.user;
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                        .gotoExternalCoactor(stackManager, externalCoactor, new Bundle(), false);
            }
            // Starts a separate if chain, yet a single type string can equal only one name, so at
            // most one navigation happens per call.
            if (SpaceType.Type.personal_space.name().equals(spaceTypeValue)) {
                UserInfo userInfo = AppDataCache.getUserInfo();
                // For a personal space, an enterprise flagged as a share client is sent to
                // gotoQiyu instead of the home page.
                if (userInfo.getEnterprise() != null && userInfo.getEnterprise().is_qiyu_share_client == true) {
                    ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                            .gotoQiyu(stackManager, false);
                } else {
                    ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                            .gotoHomeWithArgs(stackManager, false, new Bundle());
                }
            } else if (SpaceType.Type.collab_space.name().equals(spaceTypeValue)) {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                        .gotoCollab(stackManager, false);
            } else if (SpaceType.Type.offline_space.name().equals(spaceTypeValue)) {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                        .gotoOffline(stackManager, false);
            } else if (SpaceType.Type.trash_space.name().equals(spaceTypeValue)) {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                        .gotoTrash(stackManager, false);
            }
        }
    }

    @Override
    public boolean isActionBarMode() {
        // Always true, so this fragment is shown in action bar mode.
        return true;
    }
}

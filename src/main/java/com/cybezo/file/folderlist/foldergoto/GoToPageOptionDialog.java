/*
 * Shows a dialog that drops from the top, can be dragged and dims the screen behind it, listing
 * the places the user can jump to as fragment sections in a mixed recycler view. createContentView
 * picks and orders those sections from the current user's settings and the constructor flags.
 * onShow subscribes to EventBus and refreshes the list, and onHide unsubscribes and clears it, so
 * the two calls must stay paired. A GoToEvent delivered on the main thread closes the dialog and
 * passes its fields to navigateToSpace, which picks one file-router call.
 */
package com.cybezo.file.folderlist.foldergoto;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.fragmentstack.FragmentStackContext;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.home.HomeDividerFragment;
import com.cybezo.file.folderlist.home.HomeTitleFragment;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.file.IFileRouterService;
import com.cybezo.widget.mixedlist.FragmentMixedManager;
import com.cybezo.widget.mixedlist.MixedRecyclerView;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ViewConstructor")
public class GoToPageOptionDialog extends OptionDialog {
    int                            topMargin;
    /**
     * Path entries handed to GoToPathDataFragment; that section is added only when this list is
     * non-null and non-empty and hideExtraItems is false.
     */
    ArrayList<Serializable>        pathList;
    private FragmentManager        fragmentManager;
    private MixedRecyclerView      recyclerView;
    /**
     * When true, leaves out the path section and the other-items section together with its
     * trailing divider.
     */
    private boolean                hideExtraItems;

    public GoToPageOptionDialog(Context context, FragmentManager fragmentManager, int topMargin, ArrayList<Serializable> paths, boolean hideExtraItems) {
        super(context);
        this.topMargin = 48;
        this.fragmentManager = fragmentManager;
        this.topMargin = topMargin;
        this.pathList = paths;
        this.hideExtraItems = hideExtraItems;

        // Content is pinned to the top and pushed down by topMargin, and the drag-over distance
        // comes from a dimension resource, so the dialog slides in from above and can be dragged
        // back up.
        setCancelable(true).setAnimations(R.anim.slide_top_in, R.anim.slide_top_out)
                .setContentGravity(Gravity.TOP).setDragEnabled(true)
                .setContentMargins(0, topMargin, 0, 0).setDragOverDistance(context.getResources().getDimensionPixelOffset(R.dimen.option_dialog_drag_over_distance)).setDimBackground(true, OptionDialog.DEFAULT_DIM);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        Context context = inflater.getContext();
        recyclerView = new MixedRecyclerView(context);
        recyclerView.setBackgroundResource(R.color.page_background_default);
        recyclerView.addItemDecoration(new ListDividerItemDecoration(context));
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the list fills the dialog in both
        // directions.
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));


        // Sections show up in the order they are added, so the order of the addItem calls below is
        // the order on screen.
        FragmentMixedManager fragmentMixedManager = new FragmentMixedManager(fragmentManager);
        //path
        if (!hideExtraItems && pathList != null && !pathList.isEmpty()) {
            fragmentMixedManager.addItem(GoToPathDataFragment.class, "tag_goto_path", GoToPathDataFragment.createArguments(pathList));
        }
        // The user is dereferenced without a null check, so a contact record must exist before the
        // dialog is built.
        UserInfo user = SettingProvider.getContact(getContext());
        //企信客户端
        if (user.getEnterprise() != null && user.getEnterprise().is_qiyu_share_client) {
            // For a qiyu share client only the team-files title and the qiyu section are added, in
            // place of the title, personal and department sections in the else branch.
            fragmentMixedManager.addItem(HomeTitleFragment.class, "tag_goto_title_qiyu", HomeTitleFragment.createArguments(getString(R.string.my_team_files), null));
            fragmentMixedManager.addItem(GoToQiyuDataFragment.class, "GoToQiyuDataFragment");
        } else {
            //title
            if (user.isPersonal_user()) {
                fragmentMixedManager.addItem(HomeTitleFragment.class, "tag_goto_title_all_file", HomeTitleFragment.createArguments(getString(R.string.menu_all_folder), null));
            } else {
                fragmentMixedManager.addItem(HomeTitleFragment.class, "tag_goto_title_my_company_file", HomeTitleFragment.createArguments(getString(R.string.menu_drop_my_company_files), null));
            }
            // Only the position of the personal and collaboration section changes: true puts it
            // right after the title and before the department section, false puts it after the
            // department section.
            boolean isShowPersonalBeforeDepartment = user.isDisplay_personal_files_before_departments();
            // personal and collab
            if (isShowPersonalBeforeDepartment) {
                fragmentMixedManager.addItem(GoToPersonAndCollabDataFragment.class, "tag_goto_personal_and_collaboration");
            }
            //department
            if (!user.isPersonal_user()) {
                // Status 1 adds the department tree, -1 adds the flat department list, and any
                // other value adds no department section.
                if (user.getSpaceDepartmentStatus() == 1) {
                    fragmentMixedManager.addItem(GoToDepartmentTreeDataFragment.class, "tag_goto_enterprise_company_folder");
                } else if (user.getSpaceDepartmentStatus() == -1) {
                    fragmentMixedManager.addItem(GoToDepartmentDataFragment.class, "tag_goto_group_company_folder");
                }
            }
            //personal and collab
            if (!isShowPersonalBeforeDepartment) {
                fragmentMixedManager.addItem(GoToPersonAndCollabDataFragment.class, "tag_goto_personal_and_collaboration");
            }
        }

        //external
        String parentTag = null;
        // Only non-personal users get a divider and an external title, with the title linked to
        // the external section's tag through its fourth argument.
        if (!user.isPersonal_user()) {
            parentTag = "tag_goto_external";
            fragmentMixedManager.addItem(HomeDividerFragment.class, "tag_goto_divider_1");
            fragmentMixedManager.addItem(HomeTitleFragment.class, "tag_goto_title_external", HomeTitleFragment.createArguments(getString(R.string.external_collab_files), null), "tag_goto_external");
        }
        fragmentMixedManager.addItem(GoToExternalDataFragment.class, "tag_goto_external");
        // For personal users parentTag is still null, so this divider gets no parent either way;
        // for others it is linked to the external section like the title.
        fragmentMixedManager.addItem(HomeDividerFragment.class, "tag_goto_divider_2", null, user.isPersonal_user() ? null : parentTag);

        if (!hideExtraItems) {
            //other items
            fragmentMixedManager.addItem(GoToOtherItemDataFragment.class, "tag_goto_other_items");
            fragmentMixedManager.addItem(HomeDividerFragment.class, "tag_goto_divider_3");
        }
        // Binds the finished section list to the view; this must run after every addItem call.
        recyclerView.setup(fragmentMixedManager);
        return recyclerView;
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Subscribing on every show matches the unsubscribe in onHide, and refresh reloads the
        // section data each time the dialog opens.
        EventBus.getDefault().register(this);
        recyclerView.refresh();
        AnalysisManager.logEvent(getContext(), EventType.Enter_Info_GotoPage);
    }

    @Override
    protected void onHide() {
        super.onHide();
        EventBus.getDefault().unregister(this);
        // recyclerView is only set in createContentView, so it is checked before its items are
        // cleared.
        if (recyclerView != null) {
            recyclerView.clearItems();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GoToEvent event) {
        // The dialog is closed before navigating; the event's silent flag is passed in as
        // isForward.
        dismiss();
        navigateToSpace(event.getFragment(), event.isSilent(), event.getSpaceType(), event.getFolderItem());
    }

    /**
     * Tries the cases in order: isForward goes home, then a non-null spaceType, then a non-null
     * folderItem; later ones are ignored once one matches. The spaceType part is two separate if
     * chains. Department and external types match only the first chain, the rest only the second.
     * For example, offline_space matches nothing in the first chain, then calls gotoOffline and
     * logs GotoPage_Offline. A department type whose department is null does nothing.
     */
    protected void navigateToSpace(FragmentStackContext fragment, boolean isForward, SpaceType spaceType, FolderItem folderItem) {
        Context context = getContext();
        if (isForward) {
            ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoHome(fragment, false);
            AnalysisManager.logEvent(context, EventType.GotoPage_BackHome);
        } else if (spaceType != null) {
            String type = spaceType.type;
            if (SpaceType.Type.department_space.name().equals(type)) {
                if (spaceType.department != null)
                    ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoDepartment(fragment, spaceType.department, false);
            } else if (SpaceType.Type.external_space.name().equals(type)) {
                // Enterprise wins over user; if both are null, an empty coactor is still passed to
                // gotoExternalCoactor.
                DataTypes.ExternalCoactor externalCoactor = new DataTypes.ExternalCoactor();
                //外部协作的逻辑控制
                if (spaceType.enterprise != null) {
                    externalCoactor.enterprise = spaceType.enterprise;
                } else if (spaceType.user != null) {
                    externalCoactor.user = spaceType.user;
                }
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoExternalCoactor(fragment, externalCoactor, new Bundle(), false);
            }


            if (SpaceType.Type.personal_space.name().equals(type)) {
                // Reads the cached user info to choose between the qiyu page and home opened with
                // an empty Bundle.
                UserInfo userInfo = AppDataCache.getUserInfo();
                if (userInfo.getEnterprise() != null && userInfo.getEnterprise().is_qiyu_share_client) {
                    //企信客户端
                    ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoQiyu(fragment, false);
                } else {
                    ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoHomeWithArgs(fragment, false, new Bundle());
                }
            } else if (SpaceType.Type.collab_space.name().equals(type)) {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoCollab(fragment, false);
            } else if (SpaceType.Type.offline_space.name().equals(type)) {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoOffline(fragment, false);
                // Only the offline and trash jumps log an analytics event in this chain.
                AnalysisManager.logEvent(context, EventType.GotoPage_Offline);
            } else if (SpaceType.Type.trash_space.name().equals(type)) {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoTrash(fragment, false);
                AnalysisManager.logEvent(context, EventType.GotoPage_Trash);
            }
        } else if (folderItem != null) {
            ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFolderDetail(fragment, folderItem, "", new Bundle(), false);
        }
    }
}

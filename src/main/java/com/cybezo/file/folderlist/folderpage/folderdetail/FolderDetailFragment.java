package com.cybezo.file.folderlist.folderpage.folderdetail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.tab.TabLayoutManager;
import com.cybezo.base.tab.TabManageInterface;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.ItemMenuCreator;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.file.folderlist.folderpage.AllFolderFragment;
import com.cybezo.file.folderlist.folderpage.feed.ItemFeedListFragment;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.NetworkException;
import com.cybezo.service.file.FolderTag;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.widget.tablayout.CustomTabLayout;

import java.util.ArrayList;

public class FolderDetailFragment extends BaseFragment implements TabManageInterface, IMultiSelectView<BaseItem>, MultiSelectManageInterface<BaseItem> {

    TabLayoutManager tabLayoutManager;
    FolderItem folderItem;

    private CustomTabLayout tabLayout;
    private View loadingView;
    private View tabContainer;
    private View tabArea;

    private String defaultType;

    @Override
    public TabLayoutManager getTabLayoutManager() {
        return tabLayoutManager;
    }

    public enum TAG {
        file, feed, collab;

        public String getTag() {
            return "tag_" + name();
        }
    }

    private View.OnClickListener dropdownClickListener = new DropdownClickListener(this);
    ActionLayoutManager actionLayoutManager7;

    MultiSelectPresenter<BaseItem> multiSelectPresenter;

    @Override
    public MultiSelectPresenter<BaseItem> getSelectPresenter() {
        return multiSelectPresenter;
    }

    @Override
    public void onSelectionChanged() {
        onActionBarReady(actionLayoutManager7);
    }


    @Override
    public void onSelectModeChanged(boolean selectMode) {
        onActionBarReady(actionLayoutManager7);
    }

    @Override
    protected String getPageTag() {
        return FolderDetailFragment.class.toString();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        multiSelectPresenter = new MultiSelectPresenter<>(this, BaseItem.class);
        multiSelectPresenter.registerView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            folderItem = (FolderItem) bundle.getSerializable("ItemInfo");
            if (bundle.containsKey("folder_detail_default_type")) {
                defaultType = bundle.getString("folder_detail_default_type", "");
                bundle.remove("folder_detail_default_type");
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.folder_detail_container_with_tab, null);
        tabLayout = (CustomTabLayout) root.findViewById(R.id.tab_layout);
        tabArea = root.findViewById(R.id.tab_area);
        tabContainer = root.findViewById(R.id.tab_container);
        loadingView = root.findViewById(R.id.loading);
        tabLayoutManager = new TabLayoutManager(getActivity(), tabLayout, R.id.tab_container);
        tabLayoutManager.addTabSelectedListener(new FolderDetailTabListener(this));
        return root;
    }

    @Override
    public void onLoadData(boolean fromNetWork, Bundle savedInstanceState) {
        super.onLoadData(fromNetWork, savedInstanceState);
        if (savedInstanceState != null && folderItem == null) {
            folderItem = (FolderItem) savedInstanceState.getSerializable("ItemInfo");
        }
        if (folderItem == null) {
            getBaseActivity().onBackPressed();
            return;
        }
        if (!fromNetWork) {
            FolderItem item = FileFolderService.getInstance().queryByFolderid(folderItem.id);
            if (item != null) {
                folderItem = item;
                if (actionLayoutManager7 != null) {
                    onActionBarReady(actionLayoutManager7);
                }
            }
        } else {
            loadFolder();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        multiSelectPresenter.setSelectMode(false);
    }

    private void loadFolder() {
        if (!isFolderLoaded(folderItem)) {
            loadingView.setVisibility(View.VISIBLE);
            tabArea.setVisibility(View.GONE);
            tabContainer.setVisibility(View.GONE);
            ItemOperatorHelper.getInstance(getActivity()).getFolder(folderItem.id, new FolderItemCallback(this));
        } else {
            showFolderTabs();
            showUserGuide();
        }
    }

    final void showUserGuide() {
        if (PermissionsManager.canCreateCollab(folderItem.parsePermissions())) {
            runOnUiThreadDelayed(new ShowAddGuideRunnable(this), 300L);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("ItemInfo", folderItem);
    }

    @Override
    public boolean canHandle(Throwable throwable) {
        NetworkException.NetExcep type = ExpectedExceptionHandler.getNetExceptionType(throwable);
        if (NetworkException.NetExcep.resource_not_found.equals(type)) {
            SimpleDialogBuilder.builder()
                    .setContent(getString(R.string.has_no_permission_or_has_been_deleted))
                    .setOkText(getString(R.string.know))
                    .setCancelAble(false)
                    .setActionButtonClick(new NotFoundDialogClickListener(this))
                    .build()
                    .show(getBaseActivity().getSupportFragmentManager(), "access_failed_dialog");
            return true;
        }
        return super.canHandle(throwable);
    }

    final void showFolderTabs() {
        loadingView.setVisibility(View.GONE);
        tabArea.setVisibility(View.VISIBLE);
        tabContainer.setVisibility(View.VISIBLE);
        tabLayoutManager.addTab(getString(R.string.File), FolderTag.file.getTag(), AllFolderFragment.class, AllFolderFragment.createArguments(folderItem, getArguments()), true);
        Permissions[] permissions = folderItem.parsePermissions();
        if ((!PermissionsManager.canUpload(permissions) || PermissionsManager.canPreview(permissions)) && AppDataCache.getUserInfo().isFeedEnabled()) {
            tabLayoutManager.addTab(getString(R.string.feeds), FolderTag.feed.getTag(), ItemFeedListFragment.class, ItemFeedListFragment.createArguments(folderItem, false));
        }
        tabLayoutManager.addTab(getString(R.string.collaber_title), FolderTag.collab.getTag(), FolderCollaberFragment.class, getArguments(), true);
        tabLayoutManager.attachWithTag(getChildFragmentManager(), getDefaultTag());
    }

    private String getDefaultTag() {
        FolderTag tag = null;
        try {
            tag = FolderTag.valueOf(defaultType);
        } catch (Exception e) {
            // missing or unknown type falls back to the file tab
        }

        if (tag != null) {
            return tag.getTag();
        } else {
            return FolderTag.file.getTag();
        }
    }

    // a folder is complete once both its space and its permissions are known
    private boolean isFolderLoaded(FolderItem item) {
        if (item != null && item.full_space == null) {
            return false;
        }
        return !(item != null && item.permissions == null);
    }

    @Override
    public String getStackKey() {
        Bundle args = getArguments();
        if (args != null) {
            FolderItem folderItem = (FolderItem) args.getSerializable("ItemInfo");
            if (folderItem != null) {
                return getClass().getName() + "@" + folderItem.getId();
            }
        }
        return super.getStackKey();
    }

    @Override
    public void onActionBarReady(ActionLayoutManager layoutManager) {
        super.onActionBarReady(layoutManager);
        if (layoutManager != null) {
            actionLayoutManager7 = layoutManager;
            if (multiSelectPresenter.isSelectMode()) {
                multiSelectPresenter.setupActionBar(layoutManager, false);
            } else {
                if (folderItem == null) {
                    return;
                }
                ActionLayoutManager.Params params = ActionLayoutManager.Params.builder()
                        .backVisible(false)
                        .title(folderItem.name)
                        .rightIcon(R.drawable.vector_arrow_down)
                        .titleClick(dropdownClickListener)
                        .addAction(new ActionIconBeen(R.drawable.vector_action_plus, Action.add, "plus"))
                        .addAction(new ActionIconBeen(R.drawable.vector_action_more, Action.more, "more"))
                        .actionIconClick(new ActionIconClickHandler(this))
                        .build();
                layoutManager.applyParams(params);
                Permissions[] permissions = folderItem.parsePermissions();
                layoutManager.setActionEnabled(Action.add, PermissionsManager.canCreateCollab(permissions)|| PermissionsManager.canUpload(permissions));
                layoutManager.setActionEnabled(Action.more, isFolderLoaded(folderItem));
            }
        }
    }


    final void showAddMenu() {
        if (slidingDialog != null && slidingDialog.isShown()) {
            slidingDialog.dismiss();
        }
        slidingDialog = createAddDialog(folderItem);
        slidingDialog.setOnMenuItemClickListener(menuItemClickListener);
        slidingDialog.show(activity, "folder_detail_small_plus");
    }

    final void showMoreMenu() {
        if (slidingDialog != null && slidingDialog.isShown()) {
            slidingDialog.dismiss();
        }
        if (folderItem.isCollaberFolder() && (folderItem.path == null || folderItem.path.isEmpty())) {
            slidingDialog = new SlidingMenuFactory(getContext()).createItemMoreDialog(folderItem,
                    ItemMenuCreator.createFolderMenu(getActivity(), folderItem), PermissionsManager.isMissingPermissions(folderItem));
            slidingDialog.setOnMenuItemClickListener(menuItemClickListener);
            slidingDialog.show((BaseActivity) getActivity(), "department_folder_operate_tag");
        } else {
            slidingDialog = new SlidingMenuFactory(getContext()).createItemDialog(folderItem, ItemMenuCreator.createFolderMenu(getActivity(), folderItem), PermissionsManager.isMissingPermissions(folderItem));
            slidingDialog.setOnMenuItemClickListener(menuItemClickListener);
            slidingDialog.show((BaseActivity) getActivity(), "department_folder_operate_tag");
        }

    }

    private BottomSlidingNewDialog slidingDialog;
    private MenuItemClickListener menuItemClickListener = new MenuItemClickHandler(this);

    private BottomSlidingNewDialog createAddDialog(FolderItem item) {
        Context context = getContext();
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        UserInfo userInfo = SettingProvider.getContact(context);
        if (PermissionsManager.canUpload(item.parsePermissions())) {
            MenuItemBean headItem = new MenuItemBean(MenuItemBean.MenuType.group)
                    .setText(getString(R.string.new_create)).setTextColor(context.getResources().getColor(R.color.slidmenu_group_text));
            ArrayList<MenuItemBean> beanList = new ArrayList<>();
            beanList.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.create_folder)).setImageResNormal(R.drawable.vector_plus_new_folder));
            beanList.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.photo)).setImageResNormal(R.drawable.vector_plus_new_img));
            beanList.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.take_photo)).setImageResNormal(R.drawable.vector_plus_new_photo));
            if (AppDataCache.getUserInfo().isSupportDocScan()) {
                beanList.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.scan)).setImageResNormal(R.drawable.vector_plus_document_scan));
            }
            if (item.onlineEdit(context) == 11) {
                beanList.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.coedit_doc)).setImageResNormal(R.drawable.vector_plus_new_ydoc));
                beanList.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.codeit_xls)).setImageResNormal(R.drawable.vector_plus_new_yxls));
                beanList.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.coedit_ppt)).setImageResNormal(R.drawable.vector_plus_new_yppt));
            } else if (item.onlineEdit(context) == 12) {
                beanList.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.yiqixie_doc)).setImageResNormal(R.drawable.vector_plus_new_ydoc));
                beanList.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.yiqixie_excel)).setImageResNormal(R.drawable.vector_plus_new_yxls));
            }
            beanList.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.uploadfile)).setImageResNormal(R.drawable.vector_plus_new_upload));
            binder.addGroup(headItem, beanList);
        }
        if (PermissionsManager.canCreateCollab(item.parsePermissions())) {
            MenuItemBean headItem = new MenuItemBean(MenuItemBean.MenuType.group).setText(getString(R.string.invite_collabermember)).setTextColor(context.getResources().getColor(R.color.slidmenu_group_text));
            ArrayList<MenuItemBean> bodyItems = new ArrayList<>();
            if (!userInfo.isPersonal_user()) {
                bodyItems.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.insidemember)).setImageResNormal(R.drawable.vector_plus_invite_corporate_member));
            }
            if (!AppDataCache.getUserInfo().isProfession()) {
                bodyItems.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.outside_member)).setImageResNormal(R.drawable.vector_plus_invite_external_member));
            }
            binder.addGroup(headItem, bodyItems);
        }
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

}

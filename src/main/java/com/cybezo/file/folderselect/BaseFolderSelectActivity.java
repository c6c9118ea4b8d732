package com.cybezo.file.folderselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.fragmentstack.FragmentStackManageInterface;
import com.cybezo.base.fragmentstack.FragmentStackManager;
import com.cybezo.base.fragmentstack.OnPageChangeActionBarProcesser;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.select.SelectManageInterface;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.file.R;
import com.cybezo.file.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.file.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.file.space.anim.DropdownMenuMaker;
import com.cybezo.model.SpaceType;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.contacts.ContactOperatorHelper;
import com.cybezo.service.file.IFileSelectRouterService;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.view.PageContainer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class BaseFolderSelectActivity extends BaseActivity implements FragmentStackManageInterface, SelectManageInterface, ItemSelecterManagerInterface {
    PageContainer pageContainer;
    private FragmentStackManager fragmentStackManager;
    private ActionLayoutManager actionLayoutManager;

    private ArrayList<BaseItem> disableList;
    private ArrayList<BaseItem> alreadySelected;

    protected abstract void setupOperatorLayout(ViewGroup visibleLayout);

    protected abstract void onSpaceLocationChanged(SpaceLocation spaceLocation, SpacePermission[] spacePermissions, Permissions[] permissions);

    protected abstract void initSelection(ArrayList<BaseItem> disableList, ArrayList<BaseItem> alreadySelected);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folderselecthome);
        allowMultiple = getIntent().getBooleanExtra("allow_multiple", false);
        disableList = (ArrayList<BaseItem>) getIntent().getSerializableExtra("disableList");
        alreadySelected = (ArrayList<BaseItem>) getIntent().getSerializableExtra("alreadySelected");
        initSelection(disableList, alreadySelected);
        //初始化标题
        TextView textView = ((TextView) findViewById(R.id.select_title));
        if (isFolderNavigable())
            textView.setText(getString(R.string.selecte_operate_folder));
        else
            textView.setText(getString(R.string.selecte_operate_file));

        actionLayoutManager = new ActionLayoutManager(this, (ViewGroup) findViewById(R.id.actionbar_area));
        pageContainer = (PageContainer) findViewById(R.id.pageContentContainer);
        setLoading(true);
        fragmentStackManager = new FragmentStackManager(asBaseActivity(), getSupportFragmentManager());
        fragmentStackManager.setSlideListener(new OnPageChangeActionBarProcesser(this, this) {
            @Override
            public void onSlideResult(boolean end) {
                refreshSelection();
            }

            @Override
            public void onSlideExitEnd() {
                refreshSelection();
            }

            @Override
            public void onSlideProgress(Fragment e1, Fragment e2, int progress) {
                getActionLayoutManager().setScrollProgress(progress);
                FolderSelecterPageInterface f1 = (FolderSelecterPageInterface) e1;
                FolderSelecterPageInterface f2 = (FolderSelecterPageInterface) e2;
                if (progress < 50)
                    updateActionBar(f2.getSpaceType(), f2.getPageTitle());
                else
                    updateActionBar(f1.getSpaceType(), f1.getPageTitle());
            }
        });
        pageContainer.addView(fragmentStackManager.createContainerView("folder_select"));
        setupOperatorLayout((FrameLayout) findViewById(R.id.operator_layout));

        updateActionBar((SpaceType) null, null);

        loadSpaceLocation();
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        return actionLayoutManager;
    }

    private boolean allowMultiple = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (fragmentStackManager == null || !fragmentStackManager.onBackPressed())
            super.onBackPressed();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        fragmentStackManager.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragmentStackManager.saveState(outState);
    }

    protected void setLoading(boolean loading) {
        pageContainer.setIsLoading(loading);
    }

    public SpaceLocation getSpaceLocation() {
        FolderSelecterPageInterface topFragment = (FolderSelecterPageInterface) getStackManager().getTopFragment();
        return topFragment != null ? topFragment.getSelectedLocation() : null;
    }

    private void loadDepartments() {
        ContactOperatorHelper.observeRootDepartments(this).observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        BaseFolderSelectActivity.this.pageContainer.setIsLoading(false);
                    }
                })
                .subscribe(new SimpleObserver() {
                    @Override
                    public void onNext(Object o) {
                        handleDepartment((Department) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        BaseFolderSelectActivity.this.canHandle(e);
                    }

                    public void handleDepartment(Department department) {
                        super.onNext(department);
                        if (department == null)
                            pushLocation(new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)));
                        else
                            pushLocation(new SpaceLocation(department));
                        refreshSelection();
                    }
                });
    }

    protected void loadSpaceLocation() {
        UserInfo info = SettingProvider.getContact(getContext());
        if (!info.isPersonal_user() && info.getSpaceDepartmentStatus() == 1)
            loadDepartments();
        else {
            pushLocation(new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)));
            refreshSelection();
            pageContainer.setIsLoading(false);
        }
    }

    /**
     * 通过文件选择路由服务把指定位置放入页面栈
     */
    protected final void pushLocation(SpaceLocation location) {
        IFileSelectRouterService service = (IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation();
        service.selectSpaceLocation(fragmentStackManager, location, new Bundle());
    }

    @Override
    public String getPageName() {
        return BaseFolderSelectActivity.class.toString();
    }

    public boolean refreshSelection() {
        if (fragmentStackManager != null) {
            BaseFragment baseFragment = fragmentStackManager.getTopFragment();
            if (baseFragment != null) {
                if (baseFragment instanceof FolderSelecterPageInterface) {
                    FolderSelecterPageInterface spacePageInterface = (FolderSelecterPageInterface) baseFragment;
                    SpaceLocation location = spacePageInterface.getSelectedLocation();
                    if (location != null) {
                        onSpaceLocationChanged(location, spacePageInterface.getSpacePermissions(), spacePageInterface.getPermissions());
                        return updateActionBar(spacePageInterface.getSpaceType(), spacePageInterface.getPageTitle());
                    }
                }
            }
        } else
            onSpaceLocationChanged(null, null, null);
        return true;
    }

    /**
     * 空间类型或名称为空时标题显示加载中
     */
    public boolean updateActionBar(SpaceType spaceType, String spaceName) {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager();
        if (actionLayoutManager != null) {
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                    .dividerVisible(true)
                    .backVisible(false)
                    .rightConfirmText(getString(R.string.cancel))
                    .rightConfirmClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BaseFolderSelectActivity.this.finish();
                        }
                    });
            if (spaceType == null || TextUtils.isEmpty(spaceName))
                builder.title(getString(R.string.loading_1_with_ending));
            else {
                builder.title(spaceName)
                        .rightIcon(R.drawable.vector_arrow_down)
                        .titleClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showDropdownMenu(spaceType);
                            }
                        })
                        .backClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                BaseFolderSelectActivity.this.setResult(Activity.RESULT_CANCELED);
                                BaseFolderSelectActivity.this.finish();
                            }
                        })
                        .build();
            }
            actionLayoutManager.applyParams(builder.build());
        }
        return true;
    }

    void showDropdownMenu(SpaceType spaceType) {
        ActionLayoutManager actionLayoutManager = getActionLayoutManager();
        actionLayoutManager.setRightIcon(R.drawable.vector_arrow_up);
        ArrayList<Serializable> spaces = new ArrayList<>();
        spaces.add(spaceType);
        DropdownMenuMaker.getInstance().showGoToPageSelect(this, getSupportFragmentManager(), actionLayoutManager.getContentHeight(), spaces, new OptionDialog.OnDialogStateChangeListener() {
            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {
                actionLayoutManager.setRightIcon(R.drawable.vector_arrow_down);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public FragmentStackManager getStackManager() {
        return fragmentStackManager;
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }

    @Override
    public boolean hasBottomBar() {
        return allowMultiple;
    }

    @Override
    public boolean onItemClick(BaseItem baseItem, View view) {
        if (!canSelect(baseItem)) {
            MessageToast.showText(this, getString(R.string.operator_no_permission));
            return false;
        }
        return true;
    }


    @Override
    public boolean canSelect(BaseItem item) {
        return true;
    }
}

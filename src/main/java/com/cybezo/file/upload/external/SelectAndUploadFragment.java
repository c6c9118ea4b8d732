package com.cybezo.file.upload.external;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ViewSwitcher;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.tab.TabInfo;
import com.cybezo.base.tab.TabLayoutManager;
import com.cybezo.base.tab.TabManageInterface;
import com.cybezo.file.R;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.external.common.OnFileBeenRenameListener;
import com.cybezo.file.upload.external.common.RecentLocationFragment;
import com.cybezo.file.upload.external.common.SelectedFilesFragment;
import com.cybezo.file.upload.external.common.UploadNewVersioFragment;
import com.cybezo.file.upload.external.common.UploadToFolderFragment;
import com.cybezo.file.upload.external.processor.ExternalUploadProsenter;
import com.cybezo.file.upload.external.processor.IExternalUploadView;
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.NetworkException;
import com.cybezo.widget.tablayout.CustomTabLayout;
import com.cybezo.widget.view.QuickClickLimitListener;

import java.util.ArrayList;

public class SelectAndUploadFragment extends BaseFragment implements TabManageInterface, IExternalUploadView {
    FileUploadPresenter fileUploadPresenter = null;
    Button uploadButton;
    TabLayoutManager tabManager;
    private CustomTabLayout tabLayout;
    private ViewSwitcher switcher;
    private SelectedFilesFragment selectedFilesFragment;
    private ExternalUploadProsenter uploadPresenter;
    private boolean canBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            canBack = bundle.getBoolean("CAN_BACK");
        }
        fileUploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this));
        if (!FileUploadPresenter.hasSelectedItems(bundle)) {
            MessageToast.showText(getContext(), getString(R.string.exception_data_source_get_fail));
            getActivity().finish();
            return;
        }
        uploadPresenter = new ExternalUploadProsenter(this, this);
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.layout_externsion_upload, null);
        tabLayout = (CustomTabLayout) view.findViewById(R.id.tab_layout);
        switcher = (ViewSwitcher) view.findViewById(R.id.switcher);
        uploadButton = (Button) view.findViewById(R.id.btn_upload);
        uploadButton.setOnClickListener(new QuickClickLimitListener() {
            @Override
            public void onQuickClick(View v) {
                TabInfo info = tabManager.getSelectedTabInfo();
                Fragment fragment = tabManager.findFragment(info.tag);
                if (Tab.upload_newversion.name().equals(info.tag) && fragment != null && fragment instanceof UploadNewVersioFragment) {
                    FileItem item = ((UploadNewVersioFragment) fragment).getSelectedItem();
                    if (item == null) {
                        MessageToast.showText(getContext(), getString(R.string.please_select_file));
                        return;
                    }
                    if (item != null) {
                        uploadToVersion(item);
                    }
                } else if (fragment != null && fragment instanceof UploadToFolderFragment) {
                    uploadTo(((UploadToFolderFragment) fragment).getSelectedLocation());
                }
            }
        });
        initTabs();
        return view;
    }

    private void initTabs() {
        ArrayList<UploadFileBeen> files = getUploadFiles();
        Bundle bundle = getArguments();
        //创建 tab manager
        tabManager = new TabLayoutManager(getActivity(), tabLayout, R.id.tab_container);
        if (files.size() > 1) {
            switcher.setDisplayedChild(1);
            tabManager.addTab(getString(R.string.update_new_file), Tab.upload_target.name(), UploadToFolderFragment.class, bundle);
        } else {
            switcher.setDisplayedChild(0);
            tabManager.addTab(getString(R.string.update_new_file), Tab.upload_target.name(), UploadToFolderFragment.class, bundle);
            tabManager.addTab(getString(R.string.update_new_version), Tab.upload_newversion.name(), UploadNewVersioFragment.class, bundle);
        }
        //选中tab
        tabManager.selectTab(Tab.upload_target.name());
        tabManager.attach(getSupportFragmentManager());
        tabManager.addTabSelectedListener(new CustomTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(CustomTabLayout.Tab tab) {
                if (tab.getTag().equals(Tab.upload_target.name())) {
                    uploadButton.setText(getString(R.string.upload));
                } else {
                    uploadButton.setText(getString(R.string.update));
                }
            }

            @Override
            public void onTabUnselected(CustomTabLayout.Tab select) {

            }

            @Override
            public void onTabReselected(CustomTabLayout.Tab select) {

            }
        });

        bundle = new Bundle();
        bundle.putSerializable("selectedFiles", files);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        selectedFilesFragment = new SelectedFilesFragment();
        selectedFilesFragment.withArguments(bundle);
        transaction.replace(R.id.selected_files, selectedFilesFragment);
        transaction.commit();
        selectedFilesFragment.setRenameListener(new OnFileBeenRenameListener() {
            @Override
            public void onRename(UploadFileBeen item) {
                BaseItemHolder.setViewsEnabled(allFilesNamed(), uploadButton);
            }
        });
    }

    final boolean allFilesNamed() {
        for (UploadFileBeen been : getUploadFiles()) {
            if (TextUtils.isEmpty(been.getName())) {
                return false;
            }
        }
        return true;
    }

    public ArrayList<UploadFileBeen> getUploadFiles() {
        return selectedFilesFragment != null ? selectedFilesFragment.getFiles() : FileUploadPresenter.getSelectedItems(getArguments());
    }

    @Override
    public TabLayoutManager getTabLayoutManager() {
        return tabManager;
    }

    public void uploadTo(SpaceLocation location) {
        uploadPresenter.uploadToLocation(location, getUploadFiles());
    }

    public void uploadToVersion(FileItem selectedItem) {
        ArrayList<UploadFileBeen> files = getUploadFiles();
        if (files != null && !files.isEmpty())
            uploadPresenter.uploadExistingFile(selectedItem, files.get(0));
    }

    @Override
    public void onUploadStarted(SpaceLocation location) {
        if (location != null)
            getBaseActivity().supportFinishAfterTransition();
    }

    @Override
    public void onUploadFailed(SpaceLocation locations, Exception excepNET) {
        BaseActivity activity = getBaseActivity();
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }
        RecentLocationFragment fragment = (RecentLocationFragment) getSupportFragmentManager().findFragmentById(R.id.recentLocation);
        if (fragment != null) {
            fragment.removeLocation(locations);
            NetworkException.NetExcep exc = ExpectedExceptionHandler.getNetExceptionType(excepNET);
            if (exc == NetworkException.NetExcep.action_validation_error || exc == NetworkException.NetExcep.resource_not_found || exc == NetworkException.NetExcep.resource_access_denied) {
                activity.showToast(getString(R.string.file_not_exist_and_rechoose), ToastType.info);
            } else if (exc == NetworkException.NetExcep.action_permission_denied) {
                activity.showToast(getString(R.string.no_permission_and_rechoose), ToastType.info);
            } else {
                canHandle(excepNET);
            }
        }
    }

    @Override
    public void onActionBarReady(ActionLayoutManager actionUI) {
        super.onActionBarReady(actionUI);
        if (actionUI != null) {
            ActionLayoutManager.Params params = ActionLayoutManager.Params.builder().backText(getString(canBack ? R.string.last_step : R.string.cancel)).backClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            }).title(getString(R.string.upload_to_cybezo)).build();
            actionUI.applyParams(params);
        }
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    @Override
    protected String getPageTag() {
        return SelectAndUploadFragment.class.getSimpleName();
    }


    enum Tab {
        upload_target, upload_newversion
    }
}

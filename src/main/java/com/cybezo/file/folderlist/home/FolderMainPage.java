/*
 * Builds the file home screen as one swipe-to-refresh list assembled from stacked child fragments.
 * Tapping the action bar title opens a go-to dropdown and flips the arrow icon while the dropdown
 * is shown. When the page becomes visible it reads the stored contact. If no contact is stored
 * yet, it shows a loading state and polls every 300 ms until one appears, then setupFragments adds
 * the sections in display order and refreshes the list. The list's refresh callbacks drive the
 * spinner and load-more state of the refresh layout, and both exception hooks stop the spinner on
 * the UI thread.
 */
package com.cybezo.file.folderlist.home;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.file.space.anim.DropdownMenuMaker;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.user.UserInfo;
import com.cybezo.widget.mixedlist.FragmentMixedManager;
import com.cybezo.widget.mixedlist.MixedRecyclerView;
import com.cybezo.widget.mixedlist.MixedRefreshStateListener;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

public class FolderMainPage extends BaseFragment {

    /**
     * Assigned in createView and null before it, which is why the exception hooks check
     * refreshLayout for null before touching it.
     */
    CustomRefreshLayout refreshLayout;
    MixedRecyclerView list;
    private PageContainer pageContainer;

    @Override
    protected String getPageTag() {
        return FolderMainPage.class.getSimpleName();
    }

    @Override
    public void onActionBarReady(final ActionLayoutManager manager) {
        // With a null manager the action bar is left as it is.
        if (manager != null) {
            final ActionLayoutManager.Params params = ActionLayoutManager.Params.builder()
                    .title(getString(R.string.File))
                    .rightIcon(R.drawable.vector_arrow_down)
                    .titleClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The arrow points up while the dropdown is open; onDismiss sets it
                            // back down, and onShow and onCancel leave the icon unchanged.
                            manager.setRightIcon(R.drawable.vector_arrow_up);
                            AnalysisManager.logEvent(getContext(), EventType.Click_FolderMain_OpenGoto);
                            DropdownMenuMaker.getInstance()
                                    .showGoToPage(activity,
                                            getFragmentManager(),
                                            manager.getContentHeight(),
                                            null,
                                            new OptionDialog.OnDialogStateChangeListener() {
                                                @Override
                                                public void onShow() {

                                                }

                                                @Override
                                                public void onDismiss() {
                                                    manager.setRightIcon(R.drawable.vector_arrow_down);
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });
                        }
                    })
                    .backVisible(false)
                    .build();
            manager.applyParams(params);
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.folder_home_page_new, null);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        list = view.findViewById(R.id.list);
        pageContainer = view.findViewById(R.id.page_content);
        // A pull gesture keeps the spinner on and reloads every section; onAllItemsLoaded or an
        // exception hook turns the spinner off again.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(true);
                list.refresh();
            }
        });
        list.addItemDecoration(new ListDividerItemDecoration(getContext()));
        // Translates list loading events into refresh-layout state: a finished load stops the
        // spinner, a per-item loading change stops the load-more indicator, and the refreshing
        // flag decides whether load-more stays enabled.
        list.setMixedRefreshStateListener(new MixedRefreshStateListener() {
            @Override
            public void onAllItemsLoaded(boolean hasData) {
                refreshLayout.stopRefreshing();
            }

            @Override
            public void onItemLoadingChanged(boolean hasData) {
                refreshLayout.stopLoading();
            }

            @Override
            public void onRefreshingChanged(boolean load_enable) {
                refreshLayout.setLoadEnable(load_enable);
            }
        });
        return view;
    }

    @Override
    public void onLoadData(boolean visibleToUser, Bundle args) {
        super.onLoadData(visibleToUser, args);
        // Calls made while the page is not visible load nothing.
        if (visibleToUser) {
            UserInfo contact = SettingProvider.getContact(getContext());
            if (contact == null) {
                showLoadingThenRetry();
            } else
                setupFragments(contact);
        }
    }

    /**
     * The runnable posts itself again every 300 ms for as long as SettingProvider returns no
     * contact, with no retry limit, so the page stays in its loading state until a contact exists.
     */
    private void showLoadingThenRetry() {
        pageContainer.setIsLoading(true);
        refreshLayout.setVisibility(View.VISIBLE);
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                UserInfo contact = SettingProvider.getContact(getContext());
                if (contact == null) {
                    runOnUiThreadDelayed(this, 300);
                } else {
                    setupFragments(contact);
                }
            }
        }, 300);
    }

    /**
     * The order of addItem calls is the order of sections on screen. For example, a personal user
     * gets search, upload, divider, the "all folder" title, personal/collaboration (the department
     * section is skipped), external, divider 4, other items and the last divider.
     */
    private void setupFragments(UserInfo contact) {
        pageContainer.setIsLoading(false);
        refreshLayout.setVisibility(View.VISIBLE);
        FragmentMixedManager fragmentMixedManager = new FragmentMixedManager(getChildFragmentManager());
        fragmentMixedManager.addItem(HomeSearchFragment.class, "tag_search");
        fragmentMixedManager.addItem(HomeUploadFragment.class, "tag_upload");

        fragmentMixedManager.addItem(HomeDividerFragment.class, "tag_divider_1");

        // A share-client enterprise takes priority over the personal-user flag when choosing the
        // title, and it also replaces every other folder section with the Qiyu section below.
        if (contact.getEnterprise() != null && contact.getEnterprise().is_qiyu_share_client) {
            fragmentMixedManager.addItem(HomeTitleFragment.class, "tag_title_all_file",
                    HomeTitleFragment.createArguments(getString(R.string.my_team_files), null));
        } else if (contact.isPersonal_user()) {
            fragmentMixedManager.addItem(HomeTitleFragment.class, "tag_title_all_file",
                    HomeTitleFragment.createArguments(getString(R.string.menu_all_folder), null));
        } else {
            fragmentMixedManager.addItem(HomeTitleFragment.class, "tag_title_my_company_file",
                    HomeTitleFragment.createArguments(getString(R.string.menu_drop_my_company_files), null));
        }
        if (contact.getEnterprise() != null && contact.getEnterprise().is_qiyu_share_client) {
            fragmentMixedManager.addItem(HomeQiyuFragment.class, "tag_title_qiyu");
        } else {
            // Example: if the flag is false, the user is not personal and the department status is
            // 1, the department section comes first and personal/collaboration follows it. If the
            // status is 0, only personal/collaboration is added.
            boolean displayPersonalFolderFirst = contact.isDisplay_personal_files_before_departments();
            if (displayPersonalFolderFirst) {
                fragmentMixedManager.addItem(HomePersonalAndCollabFragment.class, "tag_title_personal_and_collaboration");
            }
            if (!contact.isPersonal_user()) {
                int departmentStatus = contact.getSpaceDepartmentStatus();
                if (departmentStatus != 0) {
                    fragmentMixedManager.addItem(FolderMainDepartmentDataFragment.class, "tag_my_company_folder");
                }
            }
            if (!displayPersonalFolderFirst) {
                fragmentMixedManager.addItem(HomePersonalAndCollabFragment.class, "tag_title_personal_and_collaboration");
            }
        }
        // Non-personal users get a divider and an external title that receives this tag as an
        // extra argument. For personal users that title is not added, and divider 4 gets null in
        // the same argument position.
        final String externalFragmentTag = "tag_external";
        if (!contact.isPersonal_user()) {
            fragmentMixedManager.addItem(HomeDividerFragment.class, "tag_divider_3");
            fragmentMixedManager.addItem(HomeTitleFragment.class, "tag_title_external",
                    HomeTitleFragment.createArguments(getString(R.string.external_collab_files), null),
                    externalFragmentTag);
        }
        // The external section is added for every user, whether personal or not.
        fragmentMixedManager.addItem(HomeExternalFragment.class, externalFragmentTag);
        fragmentMixedManager.addItem(HomeDividerFragment.class, "tag_divider_4", null, contact.isPersonal_user() ? null : externalFragmentTag);
        fragmentMixedManager.addItem(HomeOtherItemFragment.class, "tag_other_items");
        //最后一条分隔线
        fragmentMixedManager.addItem(HomeDividerFragment.class, "tag_divider_5");
        // setup must come before refresh so the list loads the sections just registered.
        list.setup(fragmentMixedManager);
        list.refresh();
    }

    /**
     * After the base handling, the spinner is stopped through runOnUiThread so the view is touched
     * on the UI thread whatever thread reports the error.
     */
    @Override
    public void handleException(Throwable exception, Runnable runnable) {
        super.handleException(exception, runnable);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null)
                    refreshLayout.stopRefreshing();
            }
        });

    }

    @Override
    public boolean canHandle(Throwable exception) {
        // Stops the spinner as a side effect of every check, whatever the base class answers.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout != null)
                    refreshLayout.stopRefreshing();
            }
        });
        return super.canHandle(exception);
    }
}

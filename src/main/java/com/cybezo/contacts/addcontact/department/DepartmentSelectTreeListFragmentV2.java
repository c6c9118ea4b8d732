/*
 * Lets the user pick departments from a tree that is loaded one level at a time from the network,
 * for a colleague-selection screen hosted by an activity implementing IColleagueSelectManageView.
 * The first load (isCache with no bundle) fetches the root, id 0; a restored bundle redraws the
 * saved department instead. Each fetch goes through loadDepartment, which records the requested
 * node in loadingDepartment so the adapter can mark it as loading. A reply then passes to
 * showDepartment, which either replaces the list (root) or expands the node in place. Checked
 * state is held by SelectManager, keyed by this fragment, and the action bar's confirm button
 * shows the selected count.
 */
package com.cybezo.contacts.addcontact.department;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.cybezo.CybezoRedirector;
import com.cybezo.api.DepartmentApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.difflist.ItemCheckedChangeListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.msg.R;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class DepartmentSelectTreeListFragmentV2 extends BaseFragment {
    @ViewBind(R.id.emptypage)
    private FrameLayout mEmptyview;
    @ViewBind(R.id.pageContentContainer)
    protected PageContainer pageContiner;
    @ViewBind(com.cybezo.base.R.id.refresh_layout)
    private CustomRefreshLayout refreshLayout;
    @ViewBind(R.id.listView)
    private RecyclerView recycleView;
    DepartmentTreeAdapter adapter;
    private Department currentDepartment;
    Department loadingDepartment;
    IColleagueSelectManageView selectManageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host activity does not implement
        // IColleagueSelectManageView; the confirm click and onDestroy depend on this reference.
        selectManageView = (IColleagueSelectManageView) getBaseActivity();
    }

    @Override
    public void onActionBarReady(ActionLayoutManager actionBar) {
        if (actionBar == null) {
            return;
        }
        String operateText = getString(R.string.add);
        StringBuilder sb = new StringBuilder(operateText);
        // The confirm label is built from this list, so 3 selected items gives the add text
        // followed by en_bracket formatted with "3". An empty list leaves the plain text and
        // disables the button.
        List selectedItems = SelectManager.getSelectedItems(this, true);
        if (!selectedItems.isEmpty()) {
            sb.append(getString(R.string.en_bracket, String.valueOf(selectedItems.size())));
        }
        actionBar.applyParams(ActionLayoutManager.Params.builder()
                .title(getString(R.string.select_department))
                .rightConfirmText(sb.toString())
                .rightConfirmClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming hands off to the host activity, which reads the selection
                        // itself.
                        selectManageView.getSelectedContact();
                    }
                })
                .rightConfirmEnable(!selectedItems.isEmpty())
                .build());
    }

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.departmentlist, null);
        ViewBinder.bind(this, view);
        recycleView.setLayoutManager(new LinearLayoutManager(activity));
        // Pull-to-refresh always reloads from a new root (id 0), not from the currently shown
        // department.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadDepartment(createRootDepartment());
            }
        });
        adapter = new DepartmentTreeAdapter(activity) {
            @Override
            protected boolean isDepartmentLoading(Department item) {
                // True only for the node whose request is in flight; loadingDepartment is reset to
                // null once a reply or a non-not-found error arrives.
                return item.equals(loadingDepartment);
            }

            @Override
            protected boolean isDepartmentChecked(Department item) {
                return isDepartmentSelected(item);
            }

            @Override
            protected boolean isDepartmentEnabled(Department item) {
                return isDepartmentSelectable(item);
            }
        };
        adapter.setExpandClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View convertView, Department item, int position) {
                // Expand opens a separate department list screen for the item rather than
                // expanding it inline.
                CybezoRedirector.openDepartmentList(activity, item, false);
            }
        });
        adapter.setNameClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View convertView, Department item, int position) {
                // A selectable name click calls toggleDepartment. Otherwise the click fetches that
                // department from the network, and showDepartment then expands it under its node.
                if (adapter.isDepartmentEnabled(item)) {
                    adapter.toggleDepartment(item);
                } else {
                    loadDepartment(item);
                }
            }
        });
        adapter.setCheckedChangeListener(new ItemCheckedChangeListener<Department>() {
            @Override
            public void onItemCheckedChanged(View convertView, Department item, int position,boolean isChecked) {
                // Checkbox changes go straight to SelectManager, which isDepartmentChecked reads
                // when rows are rebound.
                setDepartmentSelected(item, isChecked);
            }
        });
        recycleView.setAdapter(adapter);
        return view;
    }

    /**
     * Only the id is set. Whether the fetched result counts as root is decided later by isRoot()
     * on the server's department, not on this object.
     */
    final Department createRootDepartment() {
        Department rootDepartment = new Department();
        rootDepartment.setId(0L);
        return rootDepartment;
    }

    @Override
    public void onLoadData(boolean isCache, Bundle bundle) {
        super.onLoadData(isCache, bundle);
        // Nothing is done when isCache is false. The saved state is read under the same
        // "department_info" key that onSaveInstanceState writes; a null saved department leaves
        // the list untouched.
        if (isCache) {
            if (bundle == null) {
                loadDepartment(createRootDepartment());
                pageContiner.setIsLoading(true);
            } else {
                currentDepartment = (Department) bundle.getSerializable("department_info");
                if (currentDepartment != null) {
                    showDepartment(currentDepartment);
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // May store null if no reply has arrived yet; onLoadData then skips showDepartment.
        outState.putSerializable("department_info", currentDepartment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the host activity that the selection page is gone.
        selectManageView.onSelectPageDestroyed();
    }

    protected void loadDepartment(Department department) {
        // Set before refreshDepartment so the redrawn row sees isDepartmentLoading return true for
        // it.
        loadingDepartment = department;
        adapter.refreshDepartment(loadingDepartment);
        NetEngine.request(DepartmentApi.getDepartmentInfo(department.getId(), false))
                .observe()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<DataTypes.DepartmentInfoBundle>() {
                    @Override
                    public void onNext(DataTypes.DepartmentInfoBundle result) {
                        super.onNext(result);
                        // UI updates are skipped if the activity has died while the request was
                        // pending.
                        if (AppStateManager.isActivityAlive(getActivity())) {
                            showDepartment(result.department);
                            // Cleared before the refresh so the redrawn row no longer reports
                            // loading; the row refreshed is the department from the reply.
                            loadingDepartment = null;
                            adapter.refreshDepartment(result.department);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // In the not-found branch loadingDepartment stays set and the row is not
                        // refreshed. The dialog call is what stops the page and pull-to-refresh
                        // indicators.
                        if (NetworkException.NetExcep.department_not_found.equals(ExpectedExceptionHandler.getNetExceptionType(e))) {
                            if (AppStateManager.isActivityAlive(getActivity())) {
                                showNotExistDialog(loadingDepartment);
                            }
                        } else {
                            // The result of canHandle is ignored; it is called for the base
                            // class's handling of the error.
                            canHandle(e);
                            if (AppStateManager.isActivityAlive(getActivity())) {
                                // The reference is copied before clearing so the failed row can
                                // still be redrawn without its loading state.
                                Department failedDepartment = loadingDepartment;
                                loadingDepartment = null;
                                adapter.refreshDepartment(failedDepartment);
                                pageContiner.setIsLoading(false);
                                refreshLayout.setRefreshing(false);
                            }
                        }
                    }
                });
    }

    /**
     * Not cancelable, so the user must press a button. Only the positive button (labelled with the
     * setting string) calls toggleDepartment on the missing department, and every press dismisses.
     */
    final void showNotExistDialog(final Department department) {
        DialogBuilder
                .builder()
                .setTitle(getString(R.string.tips))
                .setOkText(getString(R.string.setting))
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            adapter.toggleDepartment(department);
                        }
                        dialog.dismiss();
                    }
                })
                .setContentHolder(new DialogContent.TextTips(getContext()).setText(getString(R.string.department_not_exist)))
                .setCancelAble(false)
                .build().show(getActivity().getSupportFragmentManager(), "confirm");
        // Indicators stop as soon as the dialog is shown, not when it is dismissed.
        pageContiner.setIsLoading(false);
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected String getPageTag() {
        return DepartmentSelectTreeListFragmentV2.class.toString();
    }

    /**
     * currentDepartment is updated even for null, so a later save stores null. A root reply
     * replaces the whole list with its children; any other reply inserts its children under the
     * matching node via expandNode.
     */
    final void showDepartment(Department department) {
        this.currentDepartment = department;
        if (department == null) {
            showEmpty();
        } else {
            if (department.isRoot()) {
                adapter.setDataList(department, department.getChildren());
            } else {
                adapter.expandNode(department, department.getChildren());
            }
            hideEmpty();
        }
        // Whatever the branch, the list is made visible and both loading indicators are stopped.
        recycleView.setVisibility(View.VISIBLE);
        pageContiner.setIsLoading(false);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    protected void showEmpty() {
        // The isShown guard avoids resetting the blank-page text and image each time. Because
        // isShown is also false when an ancestor is hidden, the content can be set again in that
        // case.
        if (!mEmptyview.isShown()) {
            Blankpage.setBlankPageContent(getActivity(), mEmptyview, activity.getString(R.string.current_list_empty),
                R.drawable.idon_blank_department);
            mEmptyview.setVisibility(View.VISIBLE);
        }
    }

    protected void hideEmpty() {
        // recycleView is made visible here as well as in showDepartment, so hideEmpty works if
        // called on its own.
        mEmptyview.setVisibility(View.GONE);
        recycleView.setVisibility(View.VISIBLE);
    }


    /**
     * Selection state is stored per fragment in SelectManager, so a new instance of this page has
     * its own selection.
     */
    public boolean isDepartmentSelected(Department department) {
        return SelectManager.isSelected(this, department);
    }

    public void setDepartmentSelected(Department department, boolean isSelect) {
        SelectManager.setSelected(this, department, isSelect);
    }

    /**
     * Decides both the row's enabled state and whether a name click toggles or loads the
     * department.
     */
    public boolean isDepartmentSelectable(Department item) {
        return SelectManager.isSelectable(this, item);
    }

    /**
     * Defers to the base class; loadDepartment's error path calls this for errors other than
     * department-not-found.
     */
    @Override
    public boolean canHandle(Throwable throwable) {
        return super.canHandle(throwable);
    }
}

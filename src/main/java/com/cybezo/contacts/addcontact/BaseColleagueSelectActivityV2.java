/*
 * Base activity for picking colleagues, departments or groups. onCreate reads ContactSelectParams
 * and the preselected and disabled lists from the intent, then builds a SelectManager. It creates
 * the fragment stack that subclasses fill through refreshList. Every selection change refreshes
 * the bottom bar summary. In single-choice mode the first selection finishes the activity at once.
 * The result is returned as "selected_list" or as a cancel.
 */
package com.cybezo.contacts.addcontact;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.fragmentstack.FragmentStackManageInterface;
import com.cybezo.base.fragmentstack.FragmentStackManager;
import com.cybezo.base.fragmentstack.OnPageChangeActionBarProcesser;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.select.SelectChangedListener;
import com.cybezo.base.framework.select.SelectManageInterface;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.widget.addmember.AddMemberContainerInterface;
import com.cybezo.base.widget.addmember.ContactSelectParams;
import com.cybezo.base.widget.addmember.EditMemberPresenter;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.file.comments.holder.BottomSelectedHolder;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.msg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 概述:选择同事
 */
public abstract class BaseColleagueSelectActivityV2 extends BaseActionBarActivity implements FragmentStackManageInterface, SelectManageInterface, IColleagueSelectManageView {

    /**
     * Bottom bar with the selected-count text and the Done button; created in onCreate before any
     * summary update.
     */
    protected BottomSelectedHolder bottomHolder;
    @ViewBind(viewId = R.id.bottom_menubar)
    private RelativeLayout bottom_menubar;
    @ViewBind(viewId = R.id.pageContent)
    private FrameLayout pageContent;
    /**
     * Null until onCreate. initActionBar checks for this because it may run before the stack
     * exists.
     */
    private FragmentStackManager fragmentStack;

    /**
     * Users passed in as disabled; handed to the manager as excluded items.
     */
    private ArrayList<User> presetUsers;
    SelectManager<User> selectManager;
    /**
     * Never null after onCreate: a missing intent extra is replaced by default params.
     */
    protected ContactSelectParams selectParams;

    @Override
    public boolean initActionBar() {
        ActionLayoutManager layoutManager = getActionLayoutManager();
        // Delegates the action bar to whichever fragment is on top of the stack, so each page can
        // set its own title and buttons.
        if (layoutManager != null && fragmentStack != null) {
            BaseFragment baseFragment = fragmentStack.getTopFragment();
            if (baseFragment != null) {
                baseFragment.onActionBarReady(layoutManager);
            }
        }
        return false;
    }

    /**
     * 创建select manager 对象
     *
     * @param contactList 预选择的联系人列表
     * @return selectManager对象
     */
    protected SelectManager<User> createSelectManager(ArrayList<User> contactList, final ArrayList<User> disableList, int upperLimit) {
        SelectManager<User> manager = new SelectManager<>();
        // Each setting is applied only when given. A null list or an upperLimit of 0 or less
        // leaves the manager's default.
        if (contactList != null) {
            manager.setSelectedItems(contactList);
        }
        if (disableList != null) {
            manager.setExcludedItems(disableList);
        }
        if (upperLimit > 0) {
            manager.setMaxCount(upperLimit);
        }
        return manager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.colleague_select_container);
        ViewBinder.bind(this);
        // Read before the bottom holder and the manager are set up, because both depend on
        // allowMultiple and upperLimit.
        selectParams = (ContactSelectParams) getIntent().getSerializableExtra("contact_select_params");
        if (selectParams == null) {
            selectParams = new ContactSelectParams();
        }
        bottomHolder = new BottomSelectedHolder(this, findViewById(R.id.bottom_layout));
        bottomHolder.setDoneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSelectedContact();
            }
        });
        // The action area is shown only in multi-select mode. Single-select finishes on the first
        // pick, so it is not needed.
        bottomHolder.setActionVisible(selectParams.allowMultiple);
        final Bundle bundle = getIntent().getExtras();
        final ArrayList<User> contactList = EditMemberPresenter.getSelectedListFromBundle(bundle);
        presetUsers = EditMemberPresenter.getDisableListFromBundle(bundle);
        selectManager = createSelectManager(contactList, presetUsers, selectParams.upperLimit);
        // Runs on every change. In single-select mode, the first non-empty selection ends the
        // screen immediately with that result.
        selectManager.setChangedListener(new SelectChangedListener() {
            @Override
            public void onSelectChanged() {
                updateSelectionSummary();
                if (!selectParams.allowMultiple) {
                    ArrayList<User> elementList = selectManager.getSelectedItems(true);
                    if (elementList != null && elementList.size() > 0) {
                        getSelectedContact();
                    }
                }
            }
        });
        // The stack must exist before refreshList, since subclasses open their first fragment
        // through getStackManager.
        fragmentStack = new FragmentStackManager(this, getSupportFragmentManager());
        fragmentStack.setSlideListener(new OnPageChangeActionBarProcesser(this, this));
        pageContent.addView(fragmentStack.createContainerView("all_colleague_select"), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshList();
        // Called after refreshList so the bar shows the preselected count, or the "please select"
        // prompt when there is none.
        updateSelectionSummary();
    }

    @Override
    public SelectManager getSelectManager() {
        return selectManager;
    }

    @Override
    public void getSelectedContact() {
        finishWithResult(selectManager.getSelectedItems(true));
    }

    /**
     * 关闭activity并返回结果
     *
     * @param selectedItems 选择的element列表
     */
    private void finishWithResult(List<User> selectedItems) {
        // An empty selection yields RESULT_CANCELED with no data, so callers only see
        // "selected_list" when something was picked.
        if (!selectedItems.isEmpty()) {
            Intent intent = new Intent();
            // Copied into a new ArrayList so the extra is a serializable list, whatever List type
            // the manager returned.
            intent.putExtra("selected_list", new ArrayList<>(selectedItems));
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }

    /**
     * 是否只能选择联系人
     */
    protected boolean isOnlyColleague() {
        return selectParams.onlyColleague;
    }

    /**
     * 刷新已选人数显示
     */
    final void updateSelectionSummary() {
        // Each element counts toward the first type it matches, checked in the order Department,
        // Group, Contact. Elements matching none are not counted.
        ArrayList<User> selectedElements = selectManager.getSelectedItems(true);
        int contactCount = 0;
        int departmentCount = 0;
        int groupCount = 0;
        for (User baseElement : selectedElements) {
            if (baseElement instanceof Department) {
                departmentCount++;
            } else if (baseElement instanceof Group) {
                groupCount++;
            } else if (baseElement instanceof Contact) {
                contactCount++;
            }
        }
        showSelectionStatus(contactCount, departmentCount, groupCount);
    }

    /**
     * 显示选择状态
     *
     * @param contactCount    联系人计数
     * @param departmentCount 部门计数
     * @param groupCount      组计数
     */
    protected void showSelectionStatus(int contactCount, int departmentCount, int groupCount) {
        boolean anySelected = contactCount > 0 || departmentCount > 0 || groupCount > 0;
        // Example: 2 contacts and 1 department with onlyColleague false gives the already-selected
        // text, a space, the formatted count 2, a space, the Contacts label, "、", then the
        // formatted department count 1.
        StringBuilder stringBuilder = new StringBuilder(getString(R.string.already_selected)).append(getString(R.string.word_spacing));
        if (contactCount > 0) {
            stringBuilder.append(String.format(getString(R.string.number_of), contactCount));
            stringBuilder.append(getString(R.string.word_spacing));
            stringBuilder.append(getString(R.string.Contacts));
        }
        // With onlyColleague set, department and group counts are left out of the text but are
        // still added to the Done total.
        if (!selectParams.onlyColleague) {
            if (departmentCount > 0) {
                if (contactCount > 0) {
                    stringBuilder.append("、");
                }
                stringBuilder.append(String.format(getString(R.string.number_of_department), departmentCount));
            }
            if (groupCount > 0) {
                if (contactCount > 0 || departmentCount > 0) {
                    stringBuilder.append("、");
                }
                stringBuilder.append(String.format(getString(R.string.number_of_group), groupCount));
            }
        }
        // Re-registered on each refresh. Tapping the count opens the removal screen with the
        // current selection; its outcome arrives in onActivityResult.
        bottomHolder.setSelectedCountClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditMemberPresenter.startRemoveSelected((BasePageInterface) BaseColleagueSelectActivityV2.this, (ArrayList<User>) selectManager.getSelectedItems(true), null, null);
            }
        });
        if (anySelected) {
            // Compares the getSelectedItems(false) size against getMaxCount. At or above the
            // limit, the reached-limit note is shown next to the summary.
            if (selectManager.getSelectedItems(false).size() < selectManager.getMaxCount()) {
                bottomHolder.setSelectedCountText(stringBuilder.toString());
            } else {
                bottomHolder.setSelectedInfo(stringBuilder.toString(), "(" + getString(R.string.people_selected_has_reached_to_upper_limit) + ")");
            }
        } else {
            bottomHolder.setSelectedCountText(getString(R.string.please_select_member));
        }
        bottomHolder.setActionEnabled(anySelected);
        // Example: 2 contacts and 1 department give the Done label followed by "(3)". With nothing
        // selected, the plain label is shown and Done is disabled.
        bottomHolder.setDoneText(getString(R.string.done) + (anySelected ? String.format("(%1$d)", departmentCount + contactCount + groupCount) : ""));
        bottomHolder.setDoneEnabled(anySelected);
    }

    @Override
    public String getPageName() {
        return BaseColleagueSelectActivityV2.class.toString();
    }

    @Override
    public void onBackPressed() {
        // Stacked fragments handle Back first; the activity closes only when the stack does not
        // consume it.
        if (!fragmentStack.onBackPressed()) {
            super.onBackPressed();
            CybezoAnimationUtils.transitionSlideBottomOut(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter handles results from the removal screen; unhandled request codes fall
        // through to super.
        if (!new EditMemberPresenter(this, new AddMemberContainerInterface() {
            @Override
            public void onAddClick() {

            }

            @Override
            public void onDeleteClick() {

            }

            @Override
            public void onSelectionChanged(ArrayList<User> data, boolean isRemove) {
                // On removal, data becomes the whole selection. Otherwise, items from
                // getSelectedItems(false) that are missing from data are dropped from the
                // getSelectedItems(true) list, which is then stored.
                if (isRemove) {
                    selectManager.setSelectedItems(data);
                } else {
                    ArrayList<User> elements = selectManager.getSelectedItems(true);
                    for (User element : selectManager.getSelectedItems(false)) {
                        if (!data.contains(element)) {
                            elements.remove(element);
                        }
                    }
                    selectManager.setSelectedItems(elements);
                }
            }
        }).onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

        // Runs for every result, handled or not, so the bar matches the manager afterwards.
        updateSelectionSummary();
    }

    @Override
    public FragmentStackManager getStackManager() {
        return fragmentStack;
    }


    @Override
    public void onSelectPageDestroyed() {
        // Called when a selection page closes, so changes made there show in the bottom bar.
        updateSelectionSummary();
    }

    @Override
    public void getSelectedUserDetail() {

    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the cancel button in subclasses, ends with the slide-to-bottom
        // animation.
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }
}

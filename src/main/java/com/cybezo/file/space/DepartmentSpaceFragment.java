/*
 * Shows one department's space as two tabs, a folder list and a member list, under an action bar
 * whose title, add action and mark icon come from the Department passed in the "department"
 * argument. onAttach creates a bookmark presenter and a multi-select presenter, and registers this
 * fragment as the multi-select presenter's view. That presenter reports back through
 * onSelectionChanged and onSelectModeChanged, which rebuild the action bar through
 * onActionBarReady, so the selection bar replaces the normal one while select mode is on. Stopping
 * the page or selecting or reselecting a tab turns select mode off. Loads after the first re-read
 * the department from DepartmentService and refresh the mark icon.
 */
package com.cybezo.file.space;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.tab.BaseTabLayoutFragment;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.coredata.DepartmentService;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.widget.tablayout.CustomTabLayout;

public class DepartmentSpaceFragment
  extends BaseTabLayoutFragment
  implements IBookMarkView, IMultiSelectView<BaseItem>, MultiSelectManageInterface<BaseItem>
{
  /**
   * Read from the arguments in onCreate and replaced by the stored copy on later loads; setupTabs
   * and onActionBarReady dereference it without a null check.
   */
  Department department;
  BookMarkPresenter bookMarkPresenter;
  /**
   * Cached in onActionBarReady so that refreshMarkIcon and the selection callbacks can rebuild the
   * bar later; stays null until a non-null manager arrives.
   */
  ActionLayoutManager actionLayoutManager;
  private MultiSelectPresenter<BaseItem> multiSelectPresenter;

  @Override
  protected String getPageTag()
  {
    return DepartmentSpaceFragment.class.getSimpleName();
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    this.bookMarkPresenter = new BookMarkPresenter(this, this);
    this.multiSelectPresenter = new MultiSelectPresenter<>(this, BaseItem.class);
    this.multiSelectPresenter.registerView(this);
  }

  @Override
  public void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    // The arguments must exist and hold a Department under "department"; otherwise the field stays
    // null or the cast fails.
    this.department = ((Department)getArguments().getSerializable("department"));
  }

  @Override
  protected View createView(LayoutInflater inflater, Bundle bundle)
  {
    View view = super.createView(inflater, bundle);
    view.setBackgroundResource(R.color.page_background_default);
    return view;
  }

  @Override
  protected void setupTabs()
  {
    addTab(getString(R.string.my_department_file), "tag1", DepartmentSpaceFolderListFragment.class, getArguments());
    // With a user count of 5 the title becomes the member label followed by " 5"; a count of zero
    // or less leaves the bare label.
    Object tabTitle = new StringBuilder(getString(R.string.department_member));
    if (this.department.getUser_count() > 0)
    {
      ((StringBuilder)tabTitle).append(" ").append(this.department.getUser_count());
    }
    tabTitle = ((StringBuilder)tabTitle).toString();
    addTab((String)tabTitle, "tag2", DepartmentSpaceMemberListFragment.class, getArguments());
  }

  @Override
  public void onLoadData(boolean firstLoad, Bundle bundle)
  {
    super.onLoadData(firstLoad, bundle);
    // The first load only schedules the mark guide 300 ms later; every later load re-queries the
    // department by id.
    if (!firstLoad)
    {
      // Reload the department so the mark icon reflects its current state
      Department storedDepartment = DepartmentService.getInstance(getActivity()).queryById(Long.valueOf(this.department.getId()));
      // When the department is no longer stored, the old object and icon are kept.
      if (storedDepartment != null)
      {
        this.department = storedDepartment;
        refreshMarkIcon();
      }
    }
    else
    {
      runOnUiThreadDelayed(new DepartmentSpaceFragmentMarkGuideShower(this), 300L);
    }
  }

  @Override
  public void onStop()
  {
    super.onStop();
    this.multiSelectPresenter.setSelectMode(false);
  }

  @Override
  public void onActionBarReady(ActionLayoutManager manager)
  {
    super.onActionBarReady(manager);
    if (manager != null)
    {
      this.actionLayoutManager = manager;
      // In select mode the presenter's bar is applied and the method returns early, so the title,
      // plus and mark actions are not set.
      if (this.multiSelectPresenter.isSelectMode())
      {
        this.multiSelectPresenter.setupActionBar(manager, false);
        return;
      }
      // The mark icon uses the "generaled" drawable when the department is frequently used and
      // "general" otherwise, under the same "marked" tag as refreshMarkIcon.
      manager.applyParams(ActionLayoutManager.Params.builder().backVisible(false).title(this.department.getName()).titleClick(createTitleClickListener(manager)).rightIcon(Integer.valueOf(R.drawable.vector_arrow_down)).addAction(new ActionIconBeen(R.drawable.vector_action_plus, Action.add, "plus")).addAction(new ActionIconBeen(this.department.is_frequently_used() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked")).actionIconClick(createActionIconClickListener(manager)).build());
      // The plus action is enabled only when the department's permissions include create_folder.
      manager.setActionEnabled(Action.add, SpacePermission.contains(this.department.getPermissions(), SpacePermission.create_folder));
    }
  }

  final void showSlidingMenu()
  {
    BottomSlidingNewDialog dialog = new SlidingMenuFactory(getActivity()).createDepartmentDialog(this.department);
    dialog.setOnMenuItemClickListener(new DepartmentSpaceFragmentPlusMenuListener(this));
    dialog.show(this.activity, "department_small_plus");
  }

  private View.OnClickListener createTitleClickListener(ActionLayoutManager manager)
  {
    if (manager != null)
      return new DepartmentSpaceFragmentTitleClickListener(this, manager);
    return null;
  }

  private OnActionIconClickListener createActionIconClickListener(ActionLayoutManager manager)
  {
    if (manager != null)
      return new DepartmentSpaceFragmentActionIconListener(this);
    return null;
  }

  @Override
  public void showBookMark(IBookMarkBean bean, boolean marked)
  {
    // Neither bean nor marked is passed on; the refresher gets only this fragment and runs on the
    // UI thread.
    runOnUiThread(new DepartmentSpaceFragmentMarkIconRefresher(this));
  }

  final void refreshMarkIcon()
  {
    if ((this.actionLayoutManager != null) && (this.department != null))
      this.actionLayoutManager.addAction(new ActionIconBeen(this.department.is_frequently_used() ? R.drawable.vector_action_generaled : R.drawable.vector_action_general, Action.mark, "marked"));
  }

  @Override
  public void onTabReselected(CustomTabLayout.Tab tab)
  {
    super.onTabReselected(tab);
    this.multiSelectPresenter.setSelectMode(false);
  }

  @Override
  public void onTabSelected(CustomTabLayout.Tab tab)
  {
    super.onTabSelected(tab);
    // Selecting or reselecting a tab leaves select mode, so a selection never spans both tabs.
    this.multiSelectPresenter.setSelectMode(false);
  }

  @Override
  public void onSelectionChanged()
  {
    // Rebuilds the whole bar from the cached manager; before a manager is cached this only reaches
    // the super call.
    onActionBarReady(this.actionLayoutManager);
  }

  @Override
  public void onSelectModeChanged(boolean selectMode)
  {
    onActionBarReady(this.actionLayoutManager);
  }

  @Override
  public MultiSelectPresenter<BaseItem> getSelectPresenter()
  {
    return this.multiSelectPresenter;
  }

  @Override
  public String getStackKey()
  {
    // For department id 42 the key is this class name plus "@42", so each department gets its own
    // stack entry; without arguments or a department the inherited key is used.
    Object value = getArguments();
    if (value != null)
    {
      value = (Department)((Bundle)value).getSerializable("department");
      if (value != null)
        return getClass().getName() + "@" + ((Department)value).getId();
    }
    return super.getStackKey();
  }
}

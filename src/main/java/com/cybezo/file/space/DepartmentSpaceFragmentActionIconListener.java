/*
 * Handles taps on the department page's action-bar icons. The add icon opens the fragment's
 * sliding menu, and the mark icon sends the department to the bookmark presenter. Any other action
 * is ignored.
 */
package com.cybezo.file.space;

import android.view.View;

import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.file.R;

class DepartmentSpaceFragmentActionIconListener
  implements OnActionIconClickListener
{
  final DepartmentSpaceFragment fragment;

  DepartmentSpaceFragmentActionIconListener(DepartmentSpaceFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onActionIconClick(View view, ActionIconBeen been)
  {
    // The label sent for mark names the opposite of the current state. A department that is
    // already frequently used gets the delete-from-common-use string, and any other department
    // gets the set-as-common-use string.
    if (Action.add.equals(been.action))
      this.fragment.showSlidingMenu();
    else if (Action.mark.equals(been.action))
      this.fragment.bookMarkPresenter.handleMenuAction(this.fragment.department, this.fragment.getString(this.fragment.department.is_frequently_used() ? R.string.delete_common_use : R.string.set_as_common_use));
  }
}

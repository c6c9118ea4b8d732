/*
 * Task run 300 ms after the department page's first data load, which shows the common-use guide
 * anchored on the mark action icon.
 */
package com.cybezo.file.space;

import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.common.UserGuide;

class DepartmentSpaceFragment$1
  implements Runnable
{
  final DepartmentSpaceFragment fragment;

  DepartmentSpaceFragment$1(DepartmentSpaceFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void run()
  {
    // The action bar may not be ready when the delay ends, so the guide is skipped when there is
    // no manager or no mark view.
    if ((this.fragment.actionLayoutManager != null) && (this.fragment.actionLayoutManager.getActionView(Action.mark) != null))
      UserGuide.showCommonUseGuide(this.fragment.getContext(), this.fragment.actionLayoutManager.getActionView(Action.mark));
  }
}

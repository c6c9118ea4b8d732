/*
 * Runnable that shows the common-use user guide anchored on the mark action's view. It does
 * nothing if the fragment has no action layout manager yet or the mark view cannot be found.
 */
package com.cybezo.file.space;

import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.common.UserGuide;

class DepartmentSpaceFragmentMarkGuideShower
  implements Runnable
{
  final DepartmentSpaceFragment fragment;

  DepartmentSpaceFragmentMarkGuideShower(DepartmentSpaceFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void run()
  {
    if ((this.fragment.actionLayoutManager != null) && (this.fragment.actionLayoutManager.getActionView(Action.mark) != null))
      UserGuide.showCommonUseGuide(this.fragment.getContext(), this.fragment.actionLayoutManager.getActionView(Action.mark));
  }
}

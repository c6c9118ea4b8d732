/*
 * Sends a tapped plus-menu item to the department page's tab fragments, in the order
 * getTabFragments returns them. The first tab that implements MenuItemOperateInterface and reports
 * the item as handled ends the loop. Only then is the tap logged with the item's text.
 */
package com.cybezo.file.space;

import android.support.v4.app.Fragment;
import android.view.View;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemOperateInterface;

import java.util.Iterator;

class DepartmentSpaceFragmentPlusMenuListener
  implements MenuItemClickListener
{
  final DepartmentSpaceFragment fragment;

  DepartmentSpaceFragmentPlusMenuListener(DepartmentSpaceFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onMenuItemClick(MenuItemBean bean, View view, int position)
  {
    Iterator iterator = this.fragment.getTabFragments().iterator();
    while (iterator.hasNext())
    {
      Fragment tabFragment = (Fragment)iterator.next();
      // Null tabs and tabs without the interface are skipped. If no tab returns true, the loop
      // ends without logging anything.
      if ((tabFragment != null) && ((tabFragment instanceof MenuItemOperateInterface)) && (((MenuItemOperateInterface)tabFragment).handleMenuItem(bean, view, this.fragment.department)))
      {
        AnalysisManager.logLittlePlus(this.fragment.getContext(), bean.text);
        return;
      }
    }
  }
}

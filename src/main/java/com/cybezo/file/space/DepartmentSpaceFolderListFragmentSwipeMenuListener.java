/*
 * Passes a swipe-menu tap on a department folder row to the fragment's item presenter, along with
 * the item and the tapped menu label. The row position is not used.
 */
package com.cybezo.file.space;

import android.view.View;

import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.model.item.BaseItem;

class DepartmentSpaceFolderListFragmentSwipeMenuListener
  implements OnSwipeMenuClickListener<BaseItem>
{
  final DepartmentSpaceFolderListFragment fragment;

  DepartmentSpaceFolderListFragmentSwipeMenuListener(DepartmentSpaceFolderListFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onSwipeMenuClick(View view, String menu, BaseItem item, int position)
  {
    this.fragment.itemPresenter.handleItemMenuAction(item, menu);
  }
}

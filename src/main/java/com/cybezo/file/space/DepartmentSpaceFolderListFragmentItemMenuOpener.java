package com.cybezo.file.space;

import android.view.View;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.item.BaseItem;

class DepartmentSpaceFolderListFragmentItemMenuOpener
  implements ItemClickListener<BaseItem>
{
  final DepartmentSpaceFolderListFragment fragment;

  DepartmentSpaceFolderListFragmentItemMenuOpener(DepartmentSpaceFolderListFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(View view, BaseItem item, int position)
  {
    // The collaboration path is only used when the enterprise shows full paths and the item has one
    if ((AppDataCache.getUserInfo().getEnterprise().is_collab_hide_full_path) || (item.path_for_collab == null) || (item.path_for_collab.isEmpty()))
    {
      this.fragment.itemPresenter.openItemMenu(item);
      return;
    }
    this.fragment.itemPresenter.openItemMenuSecond(item);
  }
}

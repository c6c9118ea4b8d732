/*
 * Opens a folder's detail page when a row in the department folder list is tapped. Rows that are
 * not a FolderItem are ignored. For a folder, the file router service is looked up through ARouter
 * by its path, and gotoFolderDetail is called with the fragment, the folder, an empty string, a
 * new empty Bundle and true.
 */
package com.cybezo.file.space;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.service.file.IFileRouterService;

class DepartmentSpaceFolderListFragmentFolderOpener
  implements ItemClickListener<BaseItem>
{
  final DepartmentSpaceFolderListFragment fragment;

  DepartmentSpaceFolderListFragmentFolderOpener(DepartmentSpaceFolderListFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(View view, BaseItem item, int position)
  {
    if ((item instanceof FolderItem))
    {
      ((IFileRouterService)ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoFolderDetail(this.fragment, (FolderItem)item, "", new Bundle(), true);
    }
  }
}

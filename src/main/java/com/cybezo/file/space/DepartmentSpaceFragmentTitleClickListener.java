/*
 * Opens the go-to-page dropdown when the department page title is tapped. The title's right icon
 * is switched to the up arrow first, and the dismiss listener built with this object switches it
 * back. The dropdown gets the action bar's content height and a one-element list holding the
 * current department wrapped as a SpaceType.
 */
package com.cybezo.file.space;

import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.file.R;
import com.cybezo.file.space.anim.DropdownMenuMaker;
import com.cybezo.model.SpaceType;

import java.io.Serializable;
import java.util.ArrayList;

class DepartmentSpaceFragmentTitleClickListener
  implements View.OnClickListener
{
  final DepartmentSpaceFragment fragment;
  /**
   * Shared with the dismiss listener, which reads it to reset the arrow icon.
   */
  final ActionLayoutManager manager;

  DepartmentSpaceFragmentTitleClickListener(DepartmentSpaceFragment fragment, ActionLayoutManager manager)
  {
    this.fragment = fragment;
    this.manager = manager;
  }

  @Override
  public void onClick(View view)
  {
    this.manager.setRightIcon(Integer.valueOf(R.drawable.vector_arrow_up));
    ArrayList<Serializable> list = new ArrayList<>();
    list.add(new SpaceType(this.fragment.department));
    DropdownMenuMaker.getInstance().showGoToPage(this.fragment.activity, this.fragment.getFragmentManager(), this.manager.getContentHeight(), list, new DepartmentSpaceFragmentDropdownDismissListener(this));
  }
}

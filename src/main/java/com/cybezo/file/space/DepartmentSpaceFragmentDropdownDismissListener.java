/*
 * Resets the title's right icon to the down arrow when the go-to-page dropdown closes. This undoes
 * the up arrow that DepartmentSpaceFragmentTitleClickListener sets when it opens the dropdown.
 * Show and cancel events do nothing.
 */
package com.cybezo.file.space;

import com.cybezo.file.R;
import com.cybezo.widget.optiondialog.OptionDialog;

class DepartmentSpaceFragmentDropdownDismissListener
  implements OptionDialog.OnDialogStateChangeListener
{
  final DepartmentSpaceFragmentTitleClickListener clickListener;

  DepartmentSpaceFragmentDropdownDismissListener(DepartmentSpaceFragmentTitleClickListener clickListener)
  {
    this.clickListener = clickListener;
  }

  @Override
  public void onShow()
  {
  }

  @Override
  public void onDismiss()
  {
    this.clickListener.manager.setRightIcon(Integer.valueOf(R.drawable.vector_arrow_down));
  }

  @Override
  public void onCancel()
  {
  }
}

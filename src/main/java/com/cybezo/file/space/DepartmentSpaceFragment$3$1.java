/*
 * Restores the title's down arrow when the go-to-page dropdown is dismissed, undoing the up arrow
 * set when it opened; show and cancel do nothing.
 */
package com.cybezo.file.space;

import com.cybezo.file.R;
import com.cybezo.widget.optiondialog.OptionDialog;

class DepartmentSpaceFragment$3$1
  implements OptionDialog.OnDialogStateChangeListener
{
  final DepartmentSpaceFragment$3 clickListener;

  DepartmentSpaceFragment$3$1(DepartmentSpaceFragment$3 clickListener)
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

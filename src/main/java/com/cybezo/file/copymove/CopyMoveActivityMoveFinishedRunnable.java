/*
 * Reports a finished move. A cross-storage move dismisses the loading dialog and shows a notice,
 * and closing that notice returns the result. Any other move shows a success message whose dismiss
 * listener returns the same result. The fields are read by both dismiss listeners and the OK
 * listener.
 */
package com.cybezo.file.copymove;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.R;

class CopyMoveActivityMoveFinishedRunnable
  implements Runnable
{
  final CopyMoveActivity activity;
  /**
   * Picks, in run, between the notice dialog and the success message.
   */
  final boolean isCrossStorage;
  final SpaceLocation target;
  /**
   * Ids of the moved items, passed back as "itemMoved".
   */
  final String[] typeIds;

  CopyMoveActivityMoveFinishedRunnable(CopyMoveActivity paramCopyMoveActivity, boolean paramBoolean, SpaceLocation paramSpaceLocation, String[] paramArrayOfString)
  {
    this.activity = paramCopyMoveActivity;
    this.isCrossStorage = paramBoolean;
    this.target = paramSpaceLocation;
    this.typeIds = paramArrayOfString;
  }

  @Override
  public void run()
  {
    if (this.isCrossStorage)
    {
      // The loading dialog is dismissed before the notice is shown; the return below skips the
      // success message.
      LoadingBuilder.dismiss(this.activity.getSupportFragmentManager());
      SimpleDialogBuilder.builder().setOkText(this.activity.getString(R.string.know)).setContent(this.activity.getString(R.string.has_move_to_cross_storage)).setActionButtonClick(new CopyMoveActivityCrossStorageOkClickListener(this)).setDismissListener(new CopyMoveActivityCrossStorageDismissListener(this)).build().show(this.activity.getSupportFragmentManager(), "dialog_cross_storage_move");
      return;
    }
    // This text comes from the file module's R; the notice texts above come from the imported
    // service R.
    LoadingBuilder.builder().content(this.activity.getString(com.cybezo.file.R.string.has_move_to_target_folder)).type(LoadingBuilder.Type.success).dismissListener(new CopyMoveActivityMoveSuccessDismissListener(this)).build().show(this.activity.getSupportFragmentManager());
  }
}

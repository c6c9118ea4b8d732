/*
 * Reports a failed move on the activity. A permission denial shows a tip and sets canMove to
 * false. Any other NetworkException goes to showNetworkError.
 */
package com.cybezo.file.copymove;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.file.R;
import com.cybezo.net.NetworkException;

class CopyMoveActivityMoveFailedRunnable
  implements Runnable
{
  final CopyMoveActivity activity;
  final Exception exception;

  CopyMoveActivityMoveFailedRunnable(CopyMoveActivity paramCopyMoveActivity, Exception paramException)
  {
    this.activity = paramCopyMoveActivity;
    this.exception = paramException;
  }

  @Override
  public void run()
  {
    // An exception of any other type shows nothing; only the loading dialog is closed.
    if ((this.exception instanceof NetworkException))
    {
      NetworkException localNetworkException = (NetworkException)this.exception;
      if (localNetworkException.getExceptionType() == NetworkException.NetExcep.action_permission_denied)
      {
        this.activity.showTips(this.activity.getString(R.string.exception_cannot_move_permission_denied));
        this.activity.canMove.setValue(Boolean.valueOf(false));
      }
      else
      {
        this.activity.showNetworkError(localNetworkException);
      }
    }
    // Runs on every path, so the loading dialog is dismissed whatever the exception was.
    LoadingBuilder.dismiss(this.activity.getSupportFragmentManager());
  }
}

/*
 * Callbacks through which ItemCopyMoveEventProcessor reports outcomes, as a success and failure
 * pair for each of four operations. Copy and move successes carry the target location, the
 * resulting item ids and a cross-storage flag; the other two carry the server's success flag.
 */
package com.cybezo.file.copymove;

import com.cybezo.model.space.SpaceLocation;

public abstract interface OnCopyMovUpdateListener
{
  public abstract void onCopyFailed(Exception paramException);

  public abstract void onCopyFinished(SpaceLocation paramSpaceLocation, String[] paramArrayOfString, boolean paramBoolean);

  public abstract void onFolderOperationDone(boolean paramBoolean);

  public abstract void onFolderOperationFailed(Exception paramException);

  public abstract void onMoveFailed(Exception paramException);

  public abstract void onMoveFinished(SpaceLocation paramSpaceLocation, String[] paramArrayOfString, boolean paramBoolean);

  public abstract void onOperationDone(boolean paramBoolean);

  public abstract void onOperationFailed(Exception paramException);
}

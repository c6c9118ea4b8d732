/*
 * Runnable that restarts the update download with the UpdateResponse carried in the intent's
 * serializable "updateResponse" extra. A missing extra yields null, which is passed to
 * startUpdateService unchecked.
 */
package com.cybezo.update;

import android.content.Context;
import android.content.Intent;

import com.cybezo.model.UpdateResponse;

class UpdateFaultNotificationClickReceiverUpdateRestarter implements Runnable
{
  final UpdateFaultNotificationClickReceiver receiver;
  final Context context;
  final Intent intent;

  UpdateFaultNotificationClickReceiverUpdateRestarter(UpdateFaultNotificationClickReceiver receiver, Context context, Intent intent)
  {
    this.receiver = receiver;
    this.context = context;
    this.intent = intent;
  }
  
  @Override
  public void run()
  {
    UpdateResponse updateResponse = (UpdateResponse)intent.getSerializableExtra("updateResponse");
    UpdateManager.startUpdateService(context, updateResponse);
  }
}

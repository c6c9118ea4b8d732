/*
 * Task-framework process that asks the server whether two-step verification is enabled and hands
 * the answer to the UI thread. process performs the request. onResult casts the result to Boolean,
 * clears the activity's confirmingStatus flag, and posts a
 * TwoStepVerifyActivityStatusResultHandler through runOnUiThread. Any failure in the request is
 * printed and reported as false, so a failed check looks the same as two-step being off.
 */
package com.cybezo.update;

import com.cybezo.api.UserApi;
import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetEngine;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

class TwoStepVerifyActivityStatusCheckProcess extends BaseProcessable
{
  final TwoStepVerifyActivity activity;

  TwoStepVerifyActivityStatusCheckProcess(TwoStepVerifyActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  protected Object process(ProcessParam processParam)
    throws Exception
  {
    return checkTwoStepEnabled(processParam);
  }

  @Override
  protected void onResult(ProcessParam processParam, Object result)
  {
    onCheckResult(processParam, (Boolean)result);
  }

    protected Boolean checkTwoStepEnabled(ProcessParam processParam) {
        try {
            DataTypes.CheckTwoStepResponse response = (DataTypes.CheckTwoStepResponse) NetEngine.request(UserApi.checkTwoStep()).fetch();
            return response.two_step_verification;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Boolean.valueOf(false);
    }

  protected void onCheckResult(ProcessParam processParam, Boolean enabled)
  {
    activity.confirmingStatus = false;
    activity.runOnUiThread(new TwoStepVerifyActivityStatusResultHandler(this, enabled));
  }
}

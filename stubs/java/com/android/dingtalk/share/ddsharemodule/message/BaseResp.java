// Stand-in for the DingTalk share SDK (not served): DingTalk's answer, with its error code (0 ok, -2 cancelled, -4 denied, -5 unsupported).
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseResp {
    public int mErrCode;
}

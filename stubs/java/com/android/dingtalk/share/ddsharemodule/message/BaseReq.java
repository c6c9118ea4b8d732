// Stand-in for the DingTalk share SDK (not served): base of the requests sent to DingTalk.
package com.android.dingtalk.share.ddsharemodule.message;

public abstract class BaseReq {
}

// Stand-in for the DingTalk share SDK (not served): a web page link as a message's media object.
package com.android.dingtalk.share.ddsharemodule.message;

public class DDWebpageMessage implements DDMediaMessage.IMediaObject {
    public String mUrl;
}

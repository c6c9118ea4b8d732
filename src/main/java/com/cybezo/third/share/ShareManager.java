package com.cybezo.third.share;

import android.content.Context;
import android.content.Intent;

public class ShareManager {
    private ShareRequest request;
    private static final ShareManager instance = new ShareManager();
    private String qqAppId;
    private String wechatAppId;
    private String dingdingAppId;

    public ShareRequest getRequest() {
        return request;
    }

    public String getDingdingAppId() {
        return dingdingAppId;
    }

    public void setDingdingAppId(String dingdingAppId) {
        this.dingdingAppId = dingdingAppId;
    }

    public String getWechatAppId() {
        return wechatAppId;
    }

    public void setWechatAppId(String wechatAppId) {
        this.wechatAppId = wechatAppId;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (request != null)
            request.handleActivityResult(requestCode, resultCode, data);
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public static ShareManager getInstance() {
        return instance;
    }

    public ShareRequest createRequest(Context context, ShareRequest.Params params) {
        request = ShareRequest.create(context, params);
        return request;
    }

    public interface Callback {
        void onSuccess();

        void onError(int errCode);

        void onCancel();
    }
}

package com.cybezo.third.share.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.ShareRequest;
import com.cybezo.third.share.ShareType;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class ShareQQ extends ShareRequest implements IUiListener {
    private Tencent tencent;

    public ShareQQ(Context context, Params params) {
        super(context, params);
        tencent = Tencent.createInstance(ShareManager.getInstance().getQqAppId(), context.getApplicationContext());
    }

    @Override
    public void setCallback(ShareManager.Callback callback) {
        super.setCallback(callback);
        if (!tencent.isQQInstalled(context)) {
            // app not installed
            callback.onError(1);
            return;
        }
        doShare();
    }

    private void doShare() {
        Bundle params = new Bundle();
        try {
            Params qqParams = (Params) this.params;
            params.putInt("req_type", 1);
            params.putString("title", qqParams.title);// 标题
            params.putString("targetUrl", qqParams.url);
            params.putString("summary", qqParams.summary);// 内容
            params.putString("appName", qqParams.appName);
            if (!TextUtils.isEmpty(qqParams.imageLocalUrl))
                params.putString("imageLocalUrl", qqParams.imageLocalUrl);
            tencent.shareToQQ((Activity) context, params, this);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(4);
        }
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.handleActivityResult(requestCode, resultCode, data);
        Tencent.handleResultData(data, this);
    }

    @Override
    public void onComplete(Object o) {
        callback.onSuccess();
    }

    @Override
    public void onError(UiError uiError) {
        callback.onError(4);
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

    public static class Params extends ShareRequest.Params {
        public String url;
        public String title;
        public String summary;
        public String appName;
        public String imageLocalUrl;

        private Params(ShareType type) {
            super(type);
        }

        public static Params create() {
            return new Params(ShareType.qq);
        }

        public Params setUrl(String url) {
            this.url = url;
            return this;
        }

        public Params setTitle(String title) {
            this.title = title;
            return this;
        }

        public Params setSummary(String summary) {
            this.summary = summary;
            return this;
        }

        public Params setImageLocalUrl(String imageLocalUrl) {
            this.imageLocalUrl = imageLocalUrl;
            return this;
        }

        public Params setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Params build() {
            return this;
        }
    }
}

package com.cybezo.third.share.wechat;

import android.content.Context;
import android.content.Intent;

import com.cybezo.third.share.ShareManager;
import com.cybezo.third.share.ShareRequest;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public abstract class ShareAbsWxRequest extends ShareRequest implements IWXAPIEventHandler {


    protected IWXAPI api;


    public ShareAbsWxRequest(Context context, Params params) {
        super(context, params);
        api = WXAPIFactory.createWXAPI(context, "APP_ID", false);
        api.registerApp(ShareManager.getInstance().getWechatAppId());
    }

    public boolean handleIntent(Intent data, IWXAPIEventHandler handler) {
        try {
            return api.handleIntent(data, handler);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                callback.onError(3);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                callback.onError(2);
                break;
            case BaseResp.ErrCode.ERR_OK:
                callback.onSuccess();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                callback.onCancel();
                break;
            default:
                callback.onError(4);
                break;
        }
    }
}

/*
 * RxJava consumer that opens a fetched message; a null message does nothing. With a non-empty auth
 * token, it looks up the message service through ARouter, opens the message detail page and
 * finishes the router activity. Without a token it navigates to the main screen instead, and the
 * message is not opened.
 */
package com.cybezo.tools;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.message.Message;
import com.cybezo.service.msg.MsgService;

import io.reactivex.functions.Consumer;

class PushRouterActivityMessageOpener implements Consumer<Message> {
    final PushRouterActivity activity;

    PushRouterActivityMessageOpener(PushRouterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Message message) throws Exception {
        handleMessage(message);
    }

    public void handleMessage(Message message) {
        if(message != null) {
            if(!TextUtils.isEmpty(SettingProvider.getAuthToken())){
                MsgService msgService = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation();
                msgService.gotoMsgDetailPage(activity, message, false);
                activity.finish();
            }else {
                activity.navigateToMain();
            }
        }
    }
}

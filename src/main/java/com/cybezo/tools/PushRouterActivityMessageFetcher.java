/*
 * RxJava source that loads the message a push payload points to. The payload's id and child_id are
 * read as conversation and message ids. When id is absent, both stay 0 and the request is still
 * made with those zeros. The fetch runs on the subscribing thread, and any failure goes to
 * onError, including a missing child_id or a failed request.
 */
package com.cybezo.tools;

import com.cybezo.api.MessageApi;
import com.cybezo.model.message.Message;
import com.cybezo.net.scene.NetEngine;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.json.JSONObject;

class PushRouterActivityMessageFetcher implements ObservableOnSubscribe<Message> {
    final PushRouterActivity activity;
    final JSONObject jsonObject;

    PushRouterActivityMessageFetcher(PushRouterActivity activity, JSONObject jsonObject) {
        this.activity = activity;
        this.jsonObject = jsonObject;
    }

    @Override
    public void subscribe(ObservableEmitter<Message> emitter) {
        try {
            long conversationId = 0;
            long msgId = 0;
            if (jsonObject.has("id")) {
                conversationId = jsonObject.getLong("id");
                msgId = jsonObject.getLong("child_id");
            }
            Message message = (Message) NetEngine.request(MessageApi.getMessage(conversationId, msgId)).fetch();
            emitter.onNext(message);
        } catch (Exception err) {
            emitter.onError(err);
        }
    }
}

/*
 * Message service registered with ARouter. Unread totals are read and written through the
 * MessageUnReadManager singleton. markAsRead sends the request on a background executor, stores
 * the returned total, zeroes the message's unread count in MessageService, posts a MessageEvent,
 * and then calls the listener on the main thread. gotoMsgDetailPage maps a message's type string
 * to a route; for some types it also calls markAsRead without a listener.
 */
package com.cybezo.msg;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.MessageApi;
import com.cybezo.ext.router.ServiceListener;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.MessageService;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.manager.MessageEvent;
import com.cybezo.msg.manager.MessageUnReadManager;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.comment.ICommentService;
import com.cybezo.service.msg.MsgService;

import org.greenrobot.eventbus.EventBus;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

/**
 * MessagePresenter looks this service up by the same path string, so the two must stay equal.
 */
@Route(path = "/msg/service/MsgServiceImpl")
public class MsgServiceImpl implements MsgService {
    /**
     * Listener callbacks are posted through this handler, so they run on the main thread whichever
     * thread onResult or onError run on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void init(Context context) {
    }

    @Override
    public int getUnreadCount() {
        return MessageUnReadManager.getInstance().getUnreadCount();
    }

    @Override
    public void setBadgeCount(int count) {
        MessageUnReadManager.getInstance().setUnreadCount(count);
    }

    @Override
    public void markAsRead(final long id, final ServiceListener<? super Message> listener) {
        TaskBuilder.getExecuter().submit(new BaseProcessable<Message>() {
            @Override
            protected Message process(ProcessParam param) throws Exception {
                // fetch runs inside process, on the executor; if it throws, onError is called and
                // neither the unread total nor the cache changes.
                DataTypes.MessageBundle bundle = NetEngine.request(MessageApi.markRead(id)).fetch();
                // The server's total replaces the local one; a negative value is stored as 0.
                MessageUnReadManager.getInstance().setUnreadCount(bundle.unread_message_count);
                // The message returned by the server is preferred, with the cached copy by id as a
                // fallback; if neither exists, nothing is cached and the listener receives null.
                Message message = bundle.messages != null && !bundle.messages.isEmpty() ? bundle.messages.get(0)
                        : MessageService.getInstance().queryById(id);
                if (message != null) {
                    message.setUnread_count(0);
                    MessageService.getInstance().updateMessage(message);
                }
                return message;
            }

            @Override
            protected void onResult(ProcessParam param, final Message result) {
                // The refresh event is posted before the listener is called, and it is posted even
                // when the result is null.
                refreshMessages();
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(result);
                        }
                    });
                }
            }

            @Override
            protected void onError(final Exception e) {
                if (listener != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(e);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void refreshMessages() {
        EventBus.getDefault().post(new MessageEvent(MessageEvent.Type.add));
    }

    /**
     * 按消息类型打开详情页；协作、关注与收集页自己标记已读，其余打开时标记整条消息已读
     */
    @Override
    public boolean gotoMsgDetailPage(Activity activity, Message message, boolean isFromNotify) {
        // false means nothing was opened; a null type is rejected here because valueOf would throw
        // NullPointerException on it.
        if (activity == null || message == null || message.getType() == null) {
            return false;
        }
        MessageType type;
        try {
            // A type name with no matching enum constant throws IllegalArgumentException and is
            // treated as not handled.
            type = MessageType.valueOf(message.getType());
        } catch (IllegalArgumentException e) {
            return false;
        }
        switch (type) {
            case collab:
                // Opens the single collab detail only when the latest item is a CollabItemBundle
                // and the message came from a notification or has at most one unread; for example,
                // 3 unread opened from the list goes to the list page.
                boolean single = message.getMost_recent_message() instanceof Message.CollabItemBundle
                        && (isFromNotify || message.getUnread_count() <= 1);
                ARouter.getInstance().build(single ? "/msg/activity/CollabInfoActivity" : "/msg/activity/CollabMessageListActivity")
                        .withSerializable("message", message).navigation(activity);
                // These types return right away and skip the mark-as-read call at the end, leaving
                // read state to the pages they open.
                return true;
            case follow:
                ARouter.getInstance().build("/msg/activity/FollowMessageListActivity")
                        .withSerializable("message", message).navigation(activity);
                return true;
            case process_collection:
            case process_collection_notice:
                ARouter.getInstance().build("/collection/activity/ParticipantCollectionInfoActivity")
                        .withSerializable("message", message).navigation(activity);
                return true;
            // Comment, share, review and behavior review break out of the switch so the whole
            // message is marked read after the page opens.
            case comment:
                ((ICommentService) ARouter.getInstance().build("/comment/service/CommentService").navigation())
                        .gotoCommentDetail(activity, message);
                break;
            case share_link:
                ARouter.getInstance().build("/share/activity/ReceiverShareInfoActivity")
                        .withSerializable("message", message).navigation(activity);
                break;
            case review:
                ARouter.getInstance().build("/review/activity/ReviewInfoActivity")
                        .withLong("review_id", message.getTypeId()).navigation(activity);
                break;
            case behavior_review:
                ARouter.getInstance().build("/approval/activity/ApprovalInfoActivity")
                        .withLong("review_id", message.getTypeId()).navigation(activity);
                break;
            default:
                return false;
        }
        // The request is sent only if something is unread; with a null listener its only effects
        // are the cache, the unread total and the refresh event.
        if (message.getUnread_count() > 0) {
            markAsRead(message.getId(), null);
        }
        return true;
    }
}

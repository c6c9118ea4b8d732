package com.cybezo.msg.presenter;

import com.cybezo.api.MessageApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.MessageService;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.R;
import com.cybezo.msg.manager.MessageUnReadManager;
import com.cybezo.msg.view.IMessageListView;
import com.cybezo.net.scene.NetEngine;

import java.util.ArrayList;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class MessageListPresenter extends MessagePresenter {
    private final IMessageListView view;

    public MessageListPresenter(BasePageInterface page, IMessageListView view) {
        super(page, view);
        this.view = view;
    }

    public void loadMessages(final MessageType type, final boolean withCache, final boolean showError) {
        TaskBuilder.getExecuter().submit(new BaseProcessable<List<Message>>() {
            @Override
            protected List<Message> process(ProcessParam param) throws Exception {
                if (withCache) {
                    List<Message> cached = MessageService.getInstance().getMessages(type);
                    if (cached != null && !cached.isEmpty()) {
                        view.showMessages(type, true, cached);
                    }
                }
                DataTypes.MessageBundle bundle = NetEngine.request(MessageApi.getMessages(type)).fetch();
                List<Message> messages = bundle.messages == null ? new ArrayList<Message>() : bundle.messages;
                MessageService.getInstance().updateMessage(messages, type);
                MessageUnReadManager.getInstance().setUnreadCount(bundle.unread_message_count);
                return messages;
            }

            @Override
            protected void onResult(ProcessParam param, List<Message> result) {
                view.showMessages(type, false, result);
                view.showEmpty();
            }

            @Override
            protected void onError(Exception e) {
                view.showEmpty();
                if (showError) {
                    handleError(e);
                }
            }
        });
    }

    public void dispatchMessage(Message message) {
        openMessage(message, false);
    }

    public String getMenuTitle(MessageType type) {
        if (type == null) {
            return getString2(R.string.menu_all_message);
        }
        switch (type) {
            case comment:
                return getString2(R.string.menu_comment_message);
            case share_link:
                return getString2(R.string.menu_share_message);
            case review:
                return getString2(R.string.menu_review_message);
            case follow:
                return getString2(R.string.menu_follow_message);
            case collab:
                return getString2(R.string.menu_collab_message);
            case process_collection:
            case process_collection_notice:
                return getString2(R.string.menu_collection_message);
            case behavior_review:
                return getString2(R.string.behavior_review_message);
            case all:
            default:
                return getString2(R.string.menu_all_message);
        }
    }
}

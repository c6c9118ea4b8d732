package com.cybezo.msg.presenter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.MessageApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.MessageService;
import com.cybezo.model.message.IMessageBean;
import com.cybezo.model.message.Message;
import com.cybezo.msg.R;
import com.cybezo.msg.manager.MessageUnReadManager;
import com.cybezo.msg.view.IMessageView;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.scene.request.NetRequest;
import com.cybezo.service.msg.MsgService;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class MessagePresenter extends BaseEventPresenter {
    private final IMessageView view;

    public MessagePresenter(BasePageInterface page, IMessageView view) {
        super(page);
        this.view = view;
    }

    public void openMessage(Message message, boolean isFromNotify) {
        MsgService msgService = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation();
        msgService.gotoMsgDetailPage(getPage().getBaseActivity(), message, isFromNotify);
    }

    public void handleMenuAction(IMessageBean message, String menu) {
        if (getString2(R.string.mark_as_read).equals(menu)) {
            markAsRead(message);
        } else if (getString2(R.string.delete).equals(menu)) {
            deleteMessage(message);
        }
    }

    public void markAsRead(final IMessageBean message) {
        submit(NetEngine.request(MessageApi.markRead(message.getMessageId())), new Runnable() {
            @Override
            public void run() {
                message.setUnReadCount(0);
                Message cached = MessageService.getInstance().queryById(message.getMessageId());
                if (cached != null) {
                    cached.setUnread_count(0);
                    MessageService.getInstance().updateMessage(cached);
                }
                view.updateMessage(message);
            }
        });
    }

    public void deleteMessage(final IMessageBean message) {
        submit(NetEngine.request(MessageApi.deleteMessages(message.getMessageId())), new Runnable() {
            @Override
            public void run() {
                MessageService.getInstance().deleteMessageById(message.getMessageId());
                view.addMessage(message);
            }
        });
    }

    private void submit(final NetRequest<DataTypes.MessageBundle> request, final Runnable onDone) {
        TaskBuilder.getExecuter().submit(new BaseProcessable<DataTypes.MessageBundle>() {
            @Override
            protected DataTypes.MessageBundle process(ProcessParam param) throws Exception {
                return request.fetch();
            }

            @Override
            protected void onResult(ProcessParam param, DataTypes.MessageBundle result) {
                MessageUnReadManager.getInstance().setUnreadCount(result.unread_message_count);
                onDone.run();
            }

            @Override
            protected void onError(Exception e) {
                handleError(e);
            }
        });
    }
}

package com.cybezo.msg.presenter;

import android.content.DialogInterface;

import com.cybezo.api.MessageApi;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.MessageService;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.R;
import com.cybezo.msg.manager.MessageUnReadManager;
import com.cybezo.msg.view.IChildMessageListView;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.scene.request.NetRequest;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public abstract class ChildMessageListPresenter extends BaseEventPresenter {
    private final IChildMessageListView view;

    public ChildMessageListPresenter(BasePageInterface page, IChildMessageListView view) {
        super(page);
        this.view = view;
    }

    public void markAsRead(final long... childIds) {
        submit(NetEngine.request(MessageApi.markChildRead(childIds)), new Runnable() {
            @Override
            public void run() {
                view.markAsRead(childIds);
            }
        });
    }

    public void deleteMessages(final long... childIds) {
        submit(NetEngine.request(MessageApi.deleteChildMessages(childIds)), new Runnable() {
            @Override
            public void run() {
                view.deleteMessages(childIds);
            }
        });
    }

    public void confirmMarkRead(final long messageId) {
        SimpleDialogBuilder.builder()
                .setContent(getString2(R.string.sure_to_mark_all_as_read))
                .setCancelText(getString2(R.string.cancel))
                .setOkText(getString2(R.string.mark_as_read))
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            submit(NetEngine.request(MessageApi.markRead(messageId)), new Runnable() {
                                @Override
                                public void run() {
                                    view.refresh();
                                }
                            });
                        }
                    }
                }).build()
                .show(getPage().getSupportFragmentManager(), "mark_all_read_dialog");
    }

    public void handleMenuAction(long childId, String menu) {
        if (getString2(R.string.mark_as_read).equals(menu)) {
            markAsRead(childId);
        } else if (getString2(R.string.delete).equals(menu)) {
            deleteMessages(childId);
        }
    }

    public abstract MessageType getMessageType();

    private void submit(final NetRequest<DataTypes.MessageBundle> request, final Runnable onDone) {
        TaskBuilder.getExecuter().submit(new BaseProcessable<DataTypes.MessageBundle>() {
            @Override
            protected DataTypes.MessageBundle process(ProcessParam param) throws Exception {
                return request.fetch();
            }

            @Override
            protected void onResult(ProcessParam param, DataTypes.MessageBundle result) {
                MessageUnReadManager.getInstance().setUnreadCount(result.unread_message_count);
                if (result.messages != null && !result.messages.isEmpty()) {
                    MessageService.getInstance().replace(result.messages);
                }
                onDone.run();
            }

            @Override
            protected void onError(Exception e) {
                handleError(e);
            }
        });
    }
}

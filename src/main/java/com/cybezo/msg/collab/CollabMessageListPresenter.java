/*
 * Presents the collaboration message list. It fetches pages of collaboration messages on the task
 * executor through the network engine, then passes them to the view: page 1 replaces the shown
 * list and later pages append to it. Opening an item or showing the join dialog first marks that
 * message read. Joining sends an accept request and, on success, flags the bundle as accepted.
 * Failures from either request go through handleError, which turns access-denied errors into a
 * notice dialog and passes all others to the parent presenter.
 */
package com.cybezo.msg.collab;

import android.content.DialogInterface;

import com.cybezo.api.MessageApi;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.R;
import com.cybezo.msg.presenter.ChildMessageListPresenter;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;

import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class CollabMessageListPresenter extends ChildMessageListPresenter {
    /**
     * Typed as the collab view so collab-only callbacks such as showCollabMessages and joinCollab
     * need no cast; it is the same object handed to the parent constructor.
     */
    ICollabMessageListView view;

    public CollabMessageListPresenter(BasePageInterface page, ICollabMessageListView view) {
        super(page, view);
        this.view = view;
    }

    /**
     * Requests page 1 for the given id with no message id and refresh set, so the view's list is
     * replaced through showCollabMessages.
     */
    public void deleteMessage(long folderId) {
        requestMessages(folderId, null, 1, true);
    }

    /**
     * Loads page 1 with the message id forwarded to the request, so the result replaces the shown
     * list.
     */
    public void loadMessages(long collabId, Long msgId) {
        requestMessages(collabId, msgId, 1, true);
    }

    public void loadMessages(long collabId, int page,boolean isRefresh) {
        requestMessages(collabId, null, page,isRefresh);
    }

    /**
     * The background step stores either the response or the exception in fields of the task, and
     * onResult reads them back. The page number alone picks the view call: 1 goes to
     * showCollabMessages and any other value goes to appendCollabMessages.
     */
    public void requestMessages(final long collabId, final Long msgId, final int page, final boolean refresh) {
        TaskBuilder.getExecuter().submit(new BaseProcessable<List<Message.CollabItemBundle>>() {
            private DataTypes.CollabMsgBundle response;
            private Exception error;

            @Override
            protected List<Message.CollabItemBundle> process(ProcessParam param) throws Exception {
                return fetchMessages(param);
            }

            @Override
            protected void onResult(ProcessParam param, List<Message.CollabItemBundle> result) {
                handleResult(param, result);
            }

            protected List<Message.CollabItemBundle> fetchMessages(ProcessParam param) {
                boolean isRefresh = refresh;
                try {
                    // Any failure is kept in error instead of thrown, so onResult still runs and
                    // can route it through handleError.
                    response = NetEngine.request(MessageApi.getCollabMessages(collabId, msgId, page)).fetch();
                } catch (Exception e) {
                    e.printStackTrace();
                    error = e;
                }
                return null;
            }

            protected void handleResult(ProcessParam param, List<Message.CollabItemBundle> result) {
                runWhenStarted(new Runnable() {
                    @Override
                    public void run() {
                        // An error takes priority over any response. If both are null nothing is
                        // shown and hideLoading is not called.
                        if (error != null) {
                            handleError(error);
                            return;
                        }
                        if (response != null) {
                            view.hideLoading();
                            if (page == 1) {
                                view.showCollabMessages(response);
                            } else {
                                view.appendCollabMessages(response);
                            }

                        }
                    }
                });
            }
        });
    }

    public void showJoinDialog(final Message.CollabItemBundle bundle) {
        // The message is marked read before the dialog appears, so it stays read even if the user
        // picks the cancel button.
        markAsRead(new long[]{bundle.id});
        SimpleDialogBuilder.builder()
                .setContent(getString2(R.string.sure_to_join_collab))
                .setCancelText(getString2(R.string.ask_next))
                .setOkText(getString2(R.string.join_collab))
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the OK button starts the accept request; any other button just
                        // closes the dialog.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            TaskBuilder.getExecuter().submit(new BaseProcessable<DataTypes.SimpleResponse>() {
                                private Exception error;

                                @Override
                                protected DataTypes.SimpleResponse process(ProcessParam param) throws Exception {
                                    return sendJoinRequest(param);
                                }

                                @Override
                                protected void onResult(ProcessParam param, DataTypes.SimpleResponse result) {
                                    handleResult(param, result);
                                }

                                protected DataTypes.SimpleResponse sendJoinRequest(ProcessParam param) throws Exception {
                                    try {
                                        // Exceptions are captured into error and null is returned,
                                        // so the result step can report the failure.
                                        DataTypes.SimpleResponse response = NetEngine.request(MessageApi.acceptCollab(bundle.collab_id))
                                                .fetch();
                                        return response;
                                    } catch (Exception e) {
                                        error = e;
                                    }
                                    return null;
                                }

                                protected void handleResult(ProcessParam param, final DataTypes.SimpleResponse result) {
                                    runWhenStarted(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (error != null) {
                                                handleError(error);
                                                return;
                                            }
                                            // A response whose success is false gives neither a
                                            // view update nor an error dialog. The bundle is
                                            // changed in place, so any list holding it sees
                                            // accepted as 1.
                                            if (result != null && result.success) {
                                                bundle.accepted = 1;
                                                view.joinCollab(bundle);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                }).build()
                .show(getPage().getBaseActivity().getSupportFragmentManager(), "mark_read_dialog");
    }

    @Override
    public void handleError(Throwable throwable) {
        // Access-denied failures get the dedicated notice dialog; every other error type uses the
        // parent's handling.
        NetworkException.NetExcep nExcp_type = ExpectedExceptionHandler.getNetExceptionType(throwable);
        if (NetworkException.NetExcep.resource_access_denied.equals(nExcp_type)) {
            showAccessFailedDialog();
        } else {
            super.handleError(throwable);
        }
    }

    public void openCollabItem(final Message.CollabItemBundle bundle) {

        markAsRead(new long[]{bundle.id});
        // With no typed id there is nothing to open, so the same dialog as a denied request is
        // shown.
        if (bundle.item_typed_id == null) {
            showAccessFailedDialog();
            return;
        }
        // Keeps the text after the first underscore, e.g. "folder_42" gives "42". With no
        // underscore, indexOf returns -1 and the whole string is kept.
        String id = bundle.item_typed_id.substring(bundle.item_typed_id.indexOf("_") + 1);
        FolderItem item = new FolderItem();
        // Long.valueOf throws NumberFormatException if the remaining text is not a number, and
        // this method does not catch it.
        item.id = Long.valueOf(id);
        item.name = bundle.item_name;
        view.openFolder(item);

    }

    @Override
    public MessageType getMessageType() {
        // Reports this list's message type to the parent presenter as collab.
        return MessageType.collab;
    }

    /**
     * Shown for denied access or a missing item id. Its single OK button only dismisses it.
     */
    public void showAccessFailedDialog() {
        SimpleDialogBuilder.builder()
                .setContent(getString2(R.string.has_no_permission_or_has_been_deleted))
                .setOkText(getString2(R.string.know))
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).build()
                .show(getPage().getBaseActivity().getSupportFragmentManager(), "access_failed_dialog");
    }
}

/*
 * Presents a file's or folder's comment thread and handles the actions taken from it. It loads
 * comments and item details in the background, posts comments behind a blocking loading dialog,
 * deletes comments after confirmation, and routes to the contact picker, contact detail and
 * folder-list screens. Results go back through the shared IFileCommentView, and each picker
 * request uses code 203, which is caught again in onActivityResult. Access errors open a dialog
 * that closes the view; any other error goes to the base presenter.
 */
package com.cybezo.file.comments.file;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.CommentApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.widget.addmember.EditMemberPresenter;
import com.cybezo.ext.router.FragmentResultRouter;
import com.cybezo.file.R;
import com.cybezo.file.comments.CommentPresenter;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFolderListService;
import com.cybezo.service.msg.MsgService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class FileCommentPresenter extends CommentPresenter {
    /**
     * Receives every result and navigation outcome from this presenter, including the calls made
     * from the background task in loadCommentBundle.
     */
    IFileCommentView view;


    public FileCommentPresenter(BasePageInterface page, IFileCommentView view) {
        super(page);
        this.view = view;
    }

    /**
     * Fetches the comment bundle and then the item info one after another on a worker thread, and
     * passes both to the view together, so the view gets nothing if either request throws. The
     * isFolder flag picks the folder or the file endpoints for both calls.
     */
    public void loadCommentBundle(final long itemId, final long msgId, final boolean isFolder) {
        TaskBuilder.getExecuter().submit(new BaseProcessable() {
            @Override
            protected Object process(ProcessParam processParam) {
                try {
                    DataTypes.CommentItemBundle commentItemBundle = NetEngine.request(isFolder ? CommentApi.getFolderComments(itemId, msgId)
                            : CommentApi.getFileComments(itemId, msgId)).fetch();
                    BaseItem itemInfo = isFolder ? NetEngine.request(FileFolderApi.getFolderInfo(itemId)).fetch() :
                            NetEngine.request(FileFolderApi.getFileInfo(itemId)).fetch();
                    view.showCommentBundle(itemInfo, commentItemBundle);
                } catch (Exception e) {
                    // When the screen was opened from a message (msgId greater than zero), the
                    // message is still marked read even though loading failed, and then the error
                    // is reported.
                    if (msgId > 0) {
                        ((MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation()).markAsRead(msgId, null);
                    }
                    handleError(e);
                }
                return null;
            }

            // All delivery happens inside process, so the result callback has nothing left to do.
            @Override
            protected void onResult(ProcessParam processParam, Object o) {

            }
        });

    }

    /**
     * Only one send can be in flight, because the visible loading dialog acts as the guard. The
     * request tells the folder endpoint from the file endpoint by checking whether baseItem is a
     * FolderItem.
     */
    public void sendComment(BaseItem baseItem, String content, String assetId, long replyId) {
        // A second tap while sending is dropped here rather than queued.
        if (LoadingBuilder.isShown(getPage().getSupportFragmentManager())) {
            return;
        }
        LoadingBuilder.builder().content(getString(R.string.sending)).cancelable(false).build().show(getPage().getSupportFragmentManager());
        NetEngine.request(CommentApi.createComment(baseItem.id, content, assetId, replyId, baseItem instanceof FolderItem)).observe()
                .observeOn(AndroidSchedulers.mainThread()).doFinally(new Action() {
            @Override
            public void run() throws Exception {
                LoadingBuilder.dismiss(getPage().getSupportFragmentManager());
            }
        }).subscribe(new Observer<DataTypes.CreateCommentResponse>() {
            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onNext(DataTypes.CreateCommentResponse o) {
                view.onCommentAdded(o);
                // The comment was still created. The response lists receivers and groups that were
                // filtered out for lack of access, and the user is shown who they are.
                if (o.hasAccessException()) {
                    showNoPermissionDialog(o.filtered_out_message_receivers, o.filtered_out_message_groups);
                }
                AnalysisManager.logEvent(getContext2(), EventType.Send_Comment_Text);
            }

            @Override
            public void onError(Throwable e) {
                // Only network exceptions get handling here. Any other throwable ends with just
                // the loading dialog dismissed.
                if (e instanceof NetworkException) {
                    onNetworkException((NetworkException) e);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * The result comes back with request code 203. Routing through the Fragment makes the result
     * reach the fragment's own onActivityResult. Otherwise it is delivered to the hosting
     * activity.
     */
    public void openCommentAtSelect(BasePageInterface page, BaseItem item) {
        // 203 is the request code handled in onActivityResult
        if (page instanceof Fragment) {
            FragmentResultRouter.Companion.build((Fragment) page, "/contacts/activity/CommentAtSelectActivity")
                    .withSerializable("item", item)
                    .withTransition(com.cybezo.base.R.anim.slide_bottom_in, com.cybezo.base.R.anim.anim_activity_no_change)
                    .navigation(203);
        } else {
            ARouter.getInstance().build("/contacts/activity/CommentAtSelectActivity")
                    .withSerializable("item", item)
                    .withTransition(com.cybezo.base.R.anim.slide_bottom_in, com.cybezo.base.R.anim.anim_activity_no_change)
                    .navigation(page.getBaseActivity(), 203);
        }

    }

    /**
     * A FolderID of -1 is passed to the contact detail screen along with the contact.
     */
    public void openContactDetail(Contact contact) {
        ARouter.getInstance().build("/contacts/activity/ContactDetailActivity").
                withSerializable("contact", contact).
                withLong("FolderID", -1).navigation(getContext2());
    }


    /**
     * Three expected access failures become a dialog whose OK button finishes the view. For
     * example, resource_not_found shows the invalid item message and then closes the screen. Every
     * other error falls through to the base handling.
     */
    @Override
    public void handleError(Throwable e) {
        NetworkException.NetExcep netExcep = ExpectedExceptionHandler.getNetExceptionType(e);
        final Context context = getContext2();
        if (netExcep == NetworkException.NetExcep.resource_access_denied) {
            showErrorDialog(context.getString(R.string.no_access_to_file_of_comment));
        } else if (netExcep == NetworkException.NetExcep.resource_not_found) {
            showErrorDialog(context.getString(R.string.invalid_item_info));
        } else if (netExcep == NetworkException.NetExcep.action_permission_denied) {
            showErrorDialog(context.getString(R.string.no_permission_view_comment));
        } else {
            super.handleError(e);
        }
    }

    /**
     * A file with a parent folder id above zero opens that parent folder. Anything else opens the
     * root of its space, chosen by full_space. Items with no full_space, or a space type not
     * listed, cause no navigation.
     */
    public void openItemLocation(final BaseItem item) {
        final ItemOperatorHelper operatorHelper;
        if (item.getParent_folder_id() > 0 && item instanceof FileItem) {
            final String tag = "goto_folder_list";
            showLoading(getString(R.string.please_wait_with_ending), tag);
            operatorHelper = ItemOperatorHelper.getInstance(getContext2());
            operatorHelper.getFolder(item.getParent_folder_id(), new ItemOperatorHelper.OnItemOperatorCallback<FolderItem>() {
                @Override
                public void onSuccess(final FolderItem resultFile) {
                    if (resultFile != null) {
                        // Navigation is posted to the UI thread with zero delay because this
                        // callback may not run on it. A null folder just clears the loading
                        // indicator.
                        getPage().runOnUiThreadDelayed(new Runnable() {
                            @Override
                            public void run() {
                                IFolderListService folderListService = (IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation();
                                folderListService.gotoFolderList(getContext2(), new SpaceLocation(resultFile), "");
                            }
                        }, 0);
                    }
                    dismissLoading(tag);
                }

                @Override
                public void onError(Exception ex) {
                    dismissLoading(tag);
                    // Calls the base handler directly, so a failed folder lookup does not get this
                    // class's close-the-screen dialogs.
                    FileCommentPresenter.super.handleError(ex);
                }
            });
        } else if (item.full_space != null) {
            if (item.full_space.isType(SpaceType.Type.personal_space)) {
                final IFolderListService service = (IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation();
                service.gotoFolderList(getContext2(), new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)), "");
            } else if (item.full_space.isType(SpaceType.Type.department_space)) {
                final IFolderListService service = (IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation();
                SpaceType spaceType = new SpaceType(SpaceType.Type.department_space);
                // Only department spaces carry extra data, the item's department. Personal, collab
                // and external roots are built from the type alone.
                spaceType.department = item.department;
                service.gotoFolderList(getContext2(), new SpaceLocation(spaceType), "");
            } else if (item.full_space.isType(SpaceType.Type.collab_space)) {
                final IFolderListService service = (IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation();
                final SpaceType spaceType = new SpaceType(SpaceType.Type.collab_space);
                service.gotoFolderList(getContext2(), new SpaceLocation(spaceType), "");
            } else if (item.full_space.isType(SpaceType.Type.external_space)) {
                final IFolderListService service = (IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation();
                final SpaceType spaceType = new SpaceType(SpaceType.Type.external_space);
                service.gotoFolderList(getContext2(), new SpaceLocation(spaceType), "");
            }
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way out is OK, which also finishes the view.
     * This makes an access error end the comment screen.
     */
    private void showErrorDialog(String message) {
        SimpleDialogBuilder.Builder builder = SimpleDialogBuilder.builder().setContent(message).setOkText(getString(R.string.ok)).setCancelAble(false).
                setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        view.finish();
                    }
                });
        builder.build().show(getPage().getBaseActivity().getSupportFragmentManager(), "error_confirm");
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK for code 203 is consumed, even with no extras or an empty selection. Only
        // a non-empty selection is added to the view.
        if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                List<User> tempUserList = EditMemberPresenter.getSelectedListFromBundle(data.getExtras());
                if (!tempUserList.isEmpty()) {
                    view.addMembers(tempUserList);
                }
            }
            return true;
        }
        return super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Matches the chosen option by its localized title, so only the option whose text equals the
     * delete string opens the confirmation.
     */
    public void onDeleteOption(Comment comment, String optionTitle) {
        if (getString(R.string.delete).equals(optionTitle)) {
            showDeleteDialog(comment);
        }
    }


    /**
     * Any button dismisses the dialog, but only the positive (Delete) button goes on to remove the
     * comment.
     */
    public void showDeleteDialog(final Comment comment) {
        SimpleDialogBuilder.builder().setContent(getString(R.string.sure_delete_the_comment)).setOkText(getString(R.string.delete)).setCancelText(getString(R.string.ask_next)).
                setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            deleteComment(comment);
                        }
                    }
                }).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "comment_delete_dialog");
    }

    /**
     * Runs asynchronously. The view drops the comment only when the server reports success, so a
     * false success flag leaves the list unchanged with no message. Transport failures go through
     * handleError and may close the screen.
     */
    private void deleteComment(final Comment comment) {
        NetEngine.request(CommentApi.deleteComment(comment.id)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse simpleResponse) {
                if (simpleResponse.success) {
                    view.onCommentRemoved(comment);
                }
            }

            @Override
            public void onFailure(Exception e) {
                handleError(e);
            }
        });
    }
}

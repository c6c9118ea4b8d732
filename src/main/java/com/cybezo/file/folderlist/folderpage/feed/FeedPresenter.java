package com.cybezo.file.folderlist.folderpage.feed;

import android.content.DialogInterface;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.GsonConvert;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.folderpage.mvp.JumpPreviewPresenter;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.json.JSON;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.CollaberListResponse;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.collab.ICollabRouteService;
import com.cybezo.service.comment.ICommentService;
import com.cybezo.service.file.FolderTag;
import com.cybezo.service.file.IFileRouterService;

import java.util.List;

public class FeedPresenter extends BaseEventPresenter {
    IFeedView feedView;

    private JumpPreviewPresenter jumpPreviewPresenter;

    public FeedPresenter(BasePageInterface page, IFeedView feedView) {
        super(page);
        this.feedView = feedView;
        jumpPreviewPresenter = new JumpPreviewPresenter(page,feedView);
    }

    public void fetchFeeds(BaseItem item, final long startSince_t) {
        NetEngine.request(FileFolderApi.getFeedsList(item.getItemTypedId(), startSince_t))
                .setJsonConvert(new GsonConvert(JSON.defaultGsonBuilder().registerTypeAdapter(Feed.class, new Feed.FeedJsonDeserializer()).create()))
                .execute(new NetCallBack<DataTypes.FeedListResponse>() {
            @Override
            public void onSuccess(DataTypes.FeedListResponse data) {
                feedView.hideLoading();
                if (startSince_t <= 0) {
                    feedView.appendFeeds(data.feeds, data.time_start);
                } else {
                    feedView.showFeeds(data.feeds, data.time_start);
                }

            }

            @Override
            public void onFailure(Exception e) {
                feedView.hideLoading();
                handleError(e);
            }
        });
    }

    /**
     * 查看其他文件
     */
    public void handleFeedAction(BaseFragment baseFragment, BaseItem item, Feed feed) {
        List<BaseItem> targetItems = feed.getTargetBaseItems();
        List<BaseItem> objects = feed.getObjects();
        boolean isInObject = objects != null && objects.contains(item);
        boolean isInTarget = targetItems != null && targetItems.contains(item);
        Feed.Action action = Feed.Action.valueOf(feed.getAction());
        switch (action) {
            case create:
            case delete:
            case collection:
            case copy:
            case move:
            case rename:
            case save:
            case update:
            case upload:
            case restore:
            case leave:
                if (item.isFolder() && !isInTarget && !isInObject) {
                    openFolder(baseFragment, objects != null && !objects.isEmpty() ? objects.get(0) : null);
                }
                break;
            case comment:
                if (targetItems != null && !targetItems.isEmpty()) {
                    BaseItem targetItem = targetItems.get(0);
                    ICommentService iCommentService = (ICommentService) ARouter.getInstance().build("/comment/service/CommentService").navigation();
                    iCommentService.gotoCommentPage(getPage().getBaseActivity(), targetItem.id, item.isFolder(), item.isFolder());
                }
                break;
            case collab:
                if (item.isFolder() && !isInTarget) {
                    openCollabFolder(baseFragment, targetItems != null && !targetItems.isEmpty() ? targetItems.get(0) : null);
                }
                break;
        }
    }

    /**
     * 打开文件夹
     */
    public void openFolder(BaseFragment baseFragment, BaseItem item) {
        if (item != null && item instanceof FolderItem) {
            IFileRouterService fileRouterService = (IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation();
            fileRouterService.gotoFolderDetail(baseFragment, ((FolderItem) item), "", new Bundle(), true);
        }
    }

    public void openCollabFolder(BaseFragment baseFragment, BaseItem item) {
        if (item != null && item instanceof FolderItem) {
            IFileRouterService fileRouterService = (IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation();
            fileRouterService.gotoFolderDetail(baseFragment, ((FolderItem) item), FolderTag.collab.name(), new Bundle(), true);
        }
    }

    public void openFeedItem(BaseFragment baseFragment, Feed.FeedItem feedItem) {
        if (feedItem.item == null) {
            return;
        }
        if (feedItem.item instanceof FileItem) {
            if (feedItem.new_version_id == null) {
                jumpPreviewPresenter.openFileById(feedItem.item.getId());
            } else {
                jumpPreviewPresenter.openVersionById(feedItem.item.getId(), feedItem.new_version_id);
            }
        } else if(feedItem.item instanceof FolderItem){
            IFileRouterService fileRouterService = (IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation();
            fileRouterService.gotoFolderDetail(baseFragment, ((FolderItem) feedItem.item), "", new Bundle(), true);
        }
    }


    public void openActorDetail(final BaseFragment baseFragment, Feed feed, BaseItem targetItem) {
        User parseUser = null;
        try {
            parseUser = feed.getActors().get(0);
        } catch (Exception e) {
        }
        if (parseUser == null) {
            return;
        }
        if (targetItem == null) {
            return;
        }
        if (Feed.Action.collection.name().equals(feed.getAction())) {
            ARouter.getInstance().build("/contacts/activity/ContactDetailActivity").withSerializable("contact", new Contact(parseUser)).navigation(getPage().getBaseActivity());
            return;
        }
        // collaborators are looked up on the item itself for folders, on its parent folder for files
        long folderId = targetItem.isFolder() ? targetItem.id : targetItem.parent_folder_id;
        LoadingBuilder.builder().content(getString(R.string.loading)).build().show(getPage().getBaseActivity().getSupportFragmentManager());
        final BaseItem finalTargetItem = targetItem;
        final User finalUser = parseUser;
        NetEngine.request(FileFolderApi.getCollabInfo(folderId, null)).execute(new NetCallBack<CollaberListResponse>() {
            @Override
            public void onSuccess(CollaberListResponse data) {
                getPage().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getPage().getBaseActivity().getSupportFragmentManager());
                    }
                });
                if (data != null) {
                    Collaber collaber = data.findMatchCollaber(data.accepted_collabs, finalUser);
                    if (collaber == null) {
                        collaber = data.findMatchCollaber(data.unaccepted_collabs, finalUser);
                    }
                    if (collaber != null) {
                        routeToCollab(baseFragment, data, collaber, finalTargetItem);
                        return;
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                LoadingBuilder.dismiss(getPage().getBaseActivity().getSupportFragmentManager());
                handleError(e);
            }
        });
    }

    private void routeToCollab(final BaseFragment baseFragment, final CollaberListResponse data, final Collaber collaber, final BaseItem finalTargetItem) {
        getPage().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserInfo userInfo= AppDataCache.getUserInfo();
                if((collaber.isGroup()||collaber.isDepartment()) && collaber.getEnterprise_id()!=userInfo.getEnterprise_id()){
                    MessageToast.showText(getContext2(),getString(R.string.no_permission_detail));
                }else {
                    ICollabRouteService iCollabRouteService = (ICollabRouteService) ARouter.getInstance().build("/collab/service/CollabRouteService").navigation();
                    iCollabRouteService.gotoCollabMemberDetailActivity(baseFragment, collaber, data.findSelf(), finalTargetItem, !collaber.same_enterprise_with_owner,false);
                }
            }
        });
    }

    @Override
    public void handleError(Throwable thr) {
        if (NetworkException.NetExcep.feed_access_denied_with_uploader.equals(ExpectedExceptionHandler.getNetExceptionType(thr))) {
            SimpleDialogBuilder
                    .builder()
                    .setContent(thr.getMessage())
                    .setCancelAble(false)
                    .setOkText(getString(R.string.know))
                    .setDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            feedView.onNoPermissionDismissed();
                        }
                    })
                    .build().show(getPage().getBaseActivity().getSupportFragmentManager(), "no_permission_for_feed");
        } else {
            super.handleError(thr);
        }
    }

}

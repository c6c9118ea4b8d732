package com.cybezo.msg.follow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.GsonConvert;
import com.cybezo.api.MessageApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.json.JSON;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.msg.presenter.ChildMessageListPresenter;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.feed.IFeedService;
import com.cybezo.service.file.FolderTag;
import com.cybezo.service.file.IFolderListService;

public class FollowMessagePresenter extends ChildMessageListPresenter {

    IFollowMessageView view;

    public FollowMessagePresenter(BasePageInterface page, IFollowMessageView view) {
        super(page, view);
        this.view = view;
    }

    public void loadChildMessages(Message message, final int pageNumber) {
        NetEngine.request(MessageApi.getFollowChildList(message.getId(), null, pageNumber))
                .setJsonConvert(new GsonConvert(JSON.defaultGsonBuilder().registerTypeAdapter(Feed.class, new Feed.FeedJsonDeserializer()).create()))
                .enqueue(new NetCallBack<DataTypes.FollowChildListResponse>() {
                    @Override
                    public void onSuccess(DataTypes.FollowChildListResponse response) {
                        view.hideLoading();
                        if (response != null && response.success) {
                            view.onChildListLoaded(response, pageNumber);
                        }
                    }

                    @Override
                    public void onFailure(Exception ex) {
                        handleError(ex);
                    }
                });
    }

    public void openItem(Message.FollowItemBundle bundle) {
        if (bundle != null && bundle.item != null) {
            markAsRead(new long[]{bundle.id});
            BaseItem item = bundle.item;
            item.set_follow(true);
            if (item instanceof FileItem) {
                ((IFeedService) ARouter.getInstance().build("/feed/service/FeedService").navigation()).gotoFeedPage(page.getBaseActivity(), item, false, true);
            } else if (item instanceof FolderItem) {
                ((IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation()).gotoFolderList(page.getContext(), new SpaceLocation((FolderItem) item), FolderTag.feed.name());
            }
        }
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.follow;
    }
}

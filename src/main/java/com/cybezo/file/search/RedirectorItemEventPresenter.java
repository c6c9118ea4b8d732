package com.cybezo.file.search;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.callback.IItemEventUpdate;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.file.FolderTag;
import com.cybezo.service.file.IFolderListService;

public class RedirectorItemEventPresenter extends ItemEventProcesser {

    public RedirectorItemEventPresenter(BasePageInterface interfaces, IItemEventUpdate itemEventUpdate) {
        super(interfaces, itemEventUpdate);
    }

    @Override
    public boolean handleItemMenuAction(BaseItem item, String textValue) {
        if (item instanceof FolderItem) {
            if (getString(R.string.check_collaboration_members).equals(textValue)
                    || getString(R.string.check_collaboration_members_set_permission).equals(textValue)
                    || getString(R.string.check_collaboration_members_check).equals(textValue)) {
                ((IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation())
                        .gotoFolderList(getContext2(), new SpaceLocation((FolderItem) item), FolderTag.collab.name());
                return true;
            } else if (getString(R.string.see_feeds).equals(textValue)) {
                ((IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation())
                        .gotoFolderList(getContext2(), new SpaceLocation((FolderItem) item), FolderTag.feed.name());
                return true;
            }
        }
        return super.handleItemMenuAction(item, textValue);
    }

}

/*
 * Receives creation results from the create-item presenter and passes them to the owning
 * ItemEventProcesser. A new folder or file is added to the list through the owner's updateListener
 * when one is attached. A new file is then also handed to previewFileOptions.
 */
package com.cybezo.file.folderlist.common;

import com.cybezo.file.creatfolder.presenter.CreateType;
import com.cybezo.file.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;

class ItemEventProcesserCreateItemListener extends SimpleCreateItemInterface {
    final ItemEventProcesser owner;

    ItemEventProcesserCreateItemListener(ItemEventProcesser owner) {
        this.owner = owner;
    }

    @Override
    public void onFolderCreated(FolderItem item, SpaceLocation spaceLocation) {
        if (((ItemEventProcesser) this.owner).updateListener != null) {
            ((ItemEventProcesser) this.owner).updateListener.addItems(item);
        }
    }

    @Override
    public void onFileCreated(FileItem file, SpaceLocation spaceLocation, CreateType createType) {
        if (((ItemEventProcesser) this.owner).updateListener != null) {
            ((ItemEventProcesser) this.owner).updateListener.addItems(file);
        }
        // This runs even when no updateListener is set, so a created file always reaches the
        // preview options step.
        this.owner.previewFileOptions(file, true);
    }
}

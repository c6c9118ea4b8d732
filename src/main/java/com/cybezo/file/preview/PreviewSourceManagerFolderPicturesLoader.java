/*
 * On subscription, replaces the manager's list with the picture files in the opened item's parent
 * folder, sorted by the file-sort setting, then reports through the emitter. A successful query
 * emits true and then false. A null query result emits only false and leaves the list as it was.
 * The emitter is never completed.
 */
package com.cybezo.file.preview;

import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.SpaceType;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.sort.BaseItemSort;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

class PreviewSourceManagerFolderPicturesLoader implements ObservableOnSubscribe<Boolean> {
    final PreviewSourceManager manager;
    final FileItem item;

    PreviewSourceManagerFolderPicturesLoader(PreviewSourceManager manager, FileItem item) {
        this.manager = manager;
        this.item = item;
    }

    @Override
    public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
        long folder_id = this.item.parent_folder_id;
        List<FileItem> folder_items = FileFolderService.getInstance().queryAllFile(folder_id);
        if (folder_items != null) {
            // The list is cleared in place so that the manager keeps the same list object.
            this.manager.items.clear();

            for (int i = 0; i < folder_items.size(); ++i) {
                BaseItem baseItem = folder_items.get(i);
                // Only `FileItem` entries that the cache classifies as pictures are kept; other
                // folder entries are skipped.
                if (baseItem instanceof FileItem && CybezoFileCache.isPictureItem(baseItem)) {
                    this.manager.items.add((FileItem) baseItem);
                }
            }

            BaseItemSort sort = SettingProvider.getFileSort();
            // Items in a department space use that space type's own sort setting instead of the
            // general one.
            if (this.item.full_space != null && this.item.full_space.isType(SpaceType.Type.department_space)) {
                sort = SettingProvider.getFileSort(SpaceType.Type.department_space);
            }

            if (sort != null) {
                CollectionUtils.sort(this.manager.items, sort);
            }

            AppDebug.debug("ImageBrowserActivity", "ImageBrowserActivity -- GetFullImageItemsFormLibrary ivThumbImg");
            emitter.onNext(true);
        }

        emitter.onNext(false);
    }
}

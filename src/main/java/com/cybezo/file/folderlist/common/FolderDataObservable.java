package com.cybezo.file.folderlist.common;

import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public abstract class FolderDataObservable {

    public Observable<List<? extends BaseItem>> observeItems(final boolean prepareCache, final boolean fetchItems) {
        return Observable.create(new ObservableOnSubscribe<List<? extends BaseItem>>() {
            @Override
            public void subscribe(ObservableEmitter<List<? extends BaseItem>> e) throws Exception {
                //fetch cached items
                boolean hasMore = true;
                if (prepareCache) {
                    hasMore = false;
                    List<? extends BaseItem> itemList = getCachedItems();
                    if (!CollectionUtils.isEmpty(itemList)) {
                        e.onNext(itemList);
                        hasMore = true;
                    }
                }

                //fetch paged items
                if (fetchItems) {
                    if (!hasMore) {
                        DataTypes.BaseItems items = fetchItems(1, 50);
                        if (items != null) {
                            if (items.page_count > 1) {
                                hasMore = true;
                            }
                            e.onNext(items.getItems());
                        }
                    }

                    if (hasMore) {
                        List<BaseItem> largeItems = fetchItems(1, 2000).getItems();
                        e.onNext(largeItems);
                    }
                }
            }
        });
    }

    public abstract List<? extends BaseItem> getCachedItems();

    public abstract DataTypes.BaseItems fetchItems(int pageIndex, int pageSize) throws Exception;
}

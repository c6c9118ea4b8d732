/*
 * Sends recent-list requests to the server and applies successful ones to the local recent-use
 * store. Clearing wipes the local list and notifies the update page. Marking stores the file
 * locally with the current time and reports success or failure to the mark callback. Both
 * callbacks are optional, so calls made before the setters run still update the server and store
 * but notify no one.
 */
package com.cybezo.file.folderlist.recentlist.processor;

import com.cybezo.api.RecentItemApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.RecentUseService;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RecentItem;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;

import java.util.Collections;

public class RecentListEventPresenter extends BaseEventPresenter {
    private IRecentListUpdatePage updatePage;
    private IMarkasRecent markAsRecent;

    public RecentListEventPresenter(BasePageInterface page) {
        super(page);
    }

    public void setUpdatePage(IRecentListUpdatePage updatePage) {
        this.updatePage = updatePage;
    }

    public void setMarkAsRecent(IMarkasRecent markAsRecent) {
        this.markAsRecent = markAsRecent;
    }

    public void cleanRecent() {
        NetEngine.request(RecentItemApi.clearRecentList()).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                // The local store is cleared only after the server confirms; a failed request
                // leaves it untouched and goes to handleError.
                RecentUseService.getInstance(getContext2()).clean();
                if (updatePage != null) {
                    updatePage.onUpdated();
                }
            }

            @Override
            public void onFailure(Exception e) {
                handleError(e);
            }
        });
    }

    public void markAsRecent(final FileItem item) {
        // A null item is ignored, with no request and no callback.
        if (item == null) {
            return;
        }
        NetEngine.request(RecentItemApi.markRecent(item.id)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                RecentItem recentItem = new RecentItem();
                recentItem.setFileId(item.id);
                recentItem.setFileItem(item);
                // Stored in seconds through integer division, so 12345678 ms becomes 12345.
                recentItem.setLast_used(System.currentTimeMillis() / 1000);
                RecentUseService.getInstance(getContext2()).updateRecentList(Collections.singletonList(recentItem), false);
                if (markAsRecent != null) {
                    markAsRecent.markSuccess(item);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A failure leaves the local store alone and is reported only to the mark
                // callback, not to handleError.
                if (markAsRecent != null) {
                    markAsRecent.markFailed(item, e);
                }
            }
        });
    }
}

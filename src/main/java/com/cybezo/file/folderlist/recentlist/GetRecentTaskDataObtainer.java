package com.cybezo.file.folderlist.recentlist;

import android.content.Context;

import com.cybezo.api.GsonConvert;
import com.cybezo.api.RecentItemApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.RecentUseService;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.json.JSON;
import com.cybezo.net.scene.NetEngine;

import java.util.ArrayList;
import java.util.List;

/**
 * recent list obtainer
 */
public abstract class GetRecentTaskDataObtainer extends TaskDataObtainer<List<RecentItem>> {
    private int recentCount = 3;

    @Override
    public List<RecentItem> process() {
        return getCachedRecentItems();
    }

    @Override
    public List<RecentItem> loadData() throws Exception {
        return fetchRecentItems();
    }

    public GetRecentTaskDataObtainer(BasePageInterface page, int recentCount) {
        super(page);
        this.recentCount = recentCount;
    }

    public List<RecentItem> fetchRecentItems() throws Exception {
        Context context = page.getContext();
        List<RecentItem> items = new ArrayList<RecentItem>();
        try {
            DataTypes.RecentItemResponse response = NetEngine.request(RecentItemApi.getRecentItems(recentCount)).setJsonConvert(new GsonConvert(JSON.defaultGsonBuilder().registerTypeAdapter(RecentItem.class, new RecentItem.RecentItemJsonDeserializer()).create())).fetch();
            RecentUseService.getInstance(context).updateRecentList(response.items, recentCount != 3);
            items = response.getRecentList();
        } catch (Exception e) {
            handleError(e);
        }
        return items;
    }

    public List<RecentItem> getCachedRecentItems() {
        return RecentUseService.getInstance(page.getContext()).getRecentList(recentCount);
    }
}

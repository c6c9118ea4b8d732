/*
 * Builds NetParams descriptors for the recent-items endpoints: fetching the list, marking a file
 * as recently used, and clearing the list.
 */
package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

public class RecentItemApi extends NetApi {

    /**
     * Requests the same comma-joined field list that FileFolderApi defines for items. count is
     * used as the page size, so only one page is asked for.
     */
    public static NetParams<DataTypes.RecentItemResponse> getRecentItems(int count) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/item/recent_list").get()
                .param("fields", FileFolderApi.joinWithComma(FileFolderApi.itemFields))
                .param("page_size", count)
                .responseType(DataTypes.RecentItemResponse.class).build();
    }

    /**
     * Only files can be marked: file 15 is sent as typed id "file_15" in the request body.
     */
    public static NetParams<DataTypes.SimpleResponse> markRecent(long fileId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/item/mark_recent").post()
                .bodyParam("typed_id", "file_" + fileId)
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> clearRecentList() {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/item/clear_recent_list").post()
                .responseType(DataTypes.SimpleResponse.class).build();
    }
}

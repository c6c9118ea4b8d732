/*
 * Builds three request descriptions for the recent-files endpoints: read the list, record one use
 * of a file, and clear the list.
 */
package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

/**
 * 最近使用的文件接口
 */
public class RecentItemApi extends NetApi {

    /**
     * 最近使用的文件列表：{success, items:[文件 + last_used(秒)]}，按 last_used 倒序
     */
    public static NetParams<DataTypes.RecentItemResponse> getRecentItems(int count) {
        // The requested item fields come from FileFolderApi's field list, joined with commas.
        // count is sent as page_size.
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/item/recent_list").get()
                .param("fields", FileFolderApi.joinWithComma(FileFolderApi.itemFields))
                .param("page_size", count)
                .responseType(DataTypes.RecentItemResponse.class).build();
    }

    /**
     * 记一次文件的使用（预览）
     */
    public static NetParams<DataTypes.SimpleResponse> markRecent(long fileId) {
        // The file is sent as a body typed id: file 15 becomes "file_15".
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/item/mark_recent").post()
                .bodyParam("typed_id", "file_" + fileId)
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * 清空最近使用列表
     */
    public static NetParams<DataTypes.SimpleResponse> clearRecentList() {
        // This request sends no parameters.
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/item/clear_recent_list").post()
                .responseType(DataTypes.SimpleResponse.class).build();
    }
}

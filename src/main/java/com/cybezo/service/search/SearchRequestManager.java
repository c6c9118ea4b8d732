package com.cybezo.service.search;

import com.cybezo.api.DepartmentApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.api.GsonConvert;
import com.cybezo.api.MessageApi;
import com.cybezo.model.DataTypes;
import com.cybezo.model.json.JSON;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.net.scene.NetEngine;

public class SearchRequestManager {
    public static DataTypes.SearchResultBundle searchFilesInFolder(String query, int dbIndex, long folderId, String gid) throws Exception {
        return NetEngine.request(FileFolderApi.searchItems(query, dbIndex, folderId, gid)).fetch();
    }

    public static DataTypes.MessageSearchResponse searchMessages(String query, String scope, int size) throws Exception {
        return NetEngine.request(MessageApi.searchMessages(query, scope, size)).setJsonConvert(new GsonConvert(
                JSON.defaultGsonBuilder()
                        .registerTypeAdapter(MessageSearch.BaseMessage.class, new MessageSearch.MessageSearchJsonDeserializer())
                        .create())).fetch();
    }

    public static DataTypes.DepartmentSearchBundle searchDepartments(String keyword) throws Exception {
        return NetEngine.request(DepartmentApi.searchDepartments(keyword)).fetch();
    }

    public static DataTypes.SearchResultBundle searchFileFolders(String query, int size, String gid) throws Exception {
        return NetEngine.request(FileFolderApi.searchItems2(query, size, gid)).fetch();
    }

    public static DataTypes.SearchResultBundle searchFilesByOwner(String query, int size, String gid) throws Exception {
        return NetEngine.request(FileFolderApi.searchItems(query, size, gid)).fetch();
    }

    public static DataTypes.SearchResultBundle searchFilesWithin(String query, int size, String gid, long masterFid) throws Exception {
        return NetEngine.request(FileFolderApi.searchItems(query, size, gid, masterFid)).fetch();
    }
}

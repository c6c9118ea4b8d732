package com.cybezo.api;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.model.Feed;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.preview.Representation;
import com.cybezo.model.user.CollaberListResponse;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.util.List;

public class FileFolderApi extends NetApi {
    public static final String[] itemFields = new String[]{
            "size",
            "created_at",
            "modified_at",
            "parent_folder_id",
            "shared",
            "in_trash",
            "permissions",
            "tags",
            "user_id",
            "description",
            "is_external_collab_folder",
            "lock_user",
            "comments_count",
            "owned_by",
            "deleted_at",
            "is_share_disabled",
            "is_share_link_public_access_disabled",
            "is_share_link_download_disabled",
            "full_space",
            "path",
            "is_frequently_used",
            "is_follow",
            "is_dynamic_preview_category",
            "unlock_permit",
            "lock_enable"
    };

    static String joinWithComma(String[] str) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < str.length; i++) {
            builder.append(str[i]);
            if (i < str.length - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }


    public static NetParams<DataTypes.FolderItemBundle> getFolderFiles(long folderId, String folderType, int pageIndex, int pageCount) {
        return getFolderFiles(folderId, folderType, -1L, pageIndex, pageCount);
    }

    public static NetParams<DataTypes.FolderItemBundle> getFolderFiles(long folderId, String folderType, long departmentId, int pageIndex, int pageCount) {
        NetParams.Get.ParamsBuilder paramsBuilder = NetParams.builder().path("/folder/file_list").pathId(folderId).get();
        paramsBuilder.param("fields", joinWithComma(itemFields));
        if (pageIndex != -1) {
            paramsBuilder.param("page_number", pageIndex);
        }
        if (pageCount != -1) {
            paramsBuilder.param("page_size", pageCount);
        }
        if (departmentId > 0) {
            paramsBuilder.param("department_id", departmentId);
        }
        if (!TextUtils.isEmpty(folderType)) {
            paramsBuilder.param("folder_type", folderType);
        }
        return paramsBuilder.responseType(DataTypes.FolderItemBundle.class).build();
    }

    public static NetParams<DataTypes.FolderItemBundle> getAllFolderFiles(int pageIndex, int pageCount) {
        NetParams.Get.ParamsBuilder paramsBuilder = NetParams.builder().path("/folder/file_list_all").get();
        paramsBuilder.param("fields", joinWithComma(itemFields));
        if (pageIndex != -1) {
            paramsBuilder.param("page_number", pageIndex);
        }
        if (pageCount != -1) {
            paramsBuilder.param("page_size", pageCount);
        }
        return paramsBuilder.responseType(DataTypes.FolderItemBundle.class).build();
    }


    public static NetParams<FileItem> getFileInfo(long fileId) {
        return getFileInfo(fileId, false);
    }

    public static NetParams<FileItem> getFileInfo(long fileId, boolean trash) {
        NetParams.Get.ParamsBuilder paramsBuilder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/file/info").pathId(fileId).get();
        if (trash) {
            paramsBuilder.param("scenario", "trash");
        }
        return paramsBuilder.responseType(FileItem.class).build();
    }

    public static NetParams<FolderItem> getFolderInfo(long folderId) {
        return getFolderInfo(folderId, false);
    }

    public static NetParams<FolderItem> getFolderInfo(long folderId, boolean trash) {
        NetParams.Get.ParamsBuilder paramsBuilder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/folder/info").pathId(folderId).get();
        if (trash) {
            paramsBuilder.param("scenario", "trash");
        }
        return paramsBuilder.responseType(FolderItem.class).build();
    }

    public static NetParams<DataTypes.FeedListResponse> getFeedsList(String typedId, long timeEarliestEventAt) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Feed.Action action : Feed.Action.values()) {
            if (!first) {
                builder.append(",");
            }
            builder.append(action.name());
            first = false;
        }

        return NetParams.builder()
                .baseUrl(ServiceConfig.getApiUrl())
                .apiVersion(2)
                .path("/item/get_feeds_list")
                .get()
                .param("actions", builder.toString())
                .param("type_id", typedId)
                .param("time_start", timeEarliestEventAt)
                .responseType(DataTypes.FeedListResponse.class)
                .build();
    }

    public static NetParams<CollaberListResponse> getCollabInfo(long folderId, String queryString) {
        NetParams.Get.ParamsBuilder paramsBuilder = NetParams.builder()
                .baseUrl(ServiceConfig.getApiUrl())
                .apiVersion(2)
                .path("/folder/get_collab_info_on_item")
                .pathId(folderId)
                .get();
        if (!TextUtils.isEmpty(queryString)) {
            paramsBuilder.param("search_string", queryString);
        }
        return paramsBuilder.responseType(CollaberListResponse.class).build();
    }

    public static NetParams<DataTypes.TrashListResponse> getTrashList(String externalTypedId) {
        NetParams.Get.ParamsBuilder paramsBuilder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/item/trash_list").get();
        paramsBuilder.param("fields", joinWithComma(itemFields));
        if (!TextUtils.isEmpty(externalTypedId)) {
            paramsBuilder.param("external_typed_id", externalTypedId);
        }
        return paramsBuilder.responseType(DataTypes.TrashListResponse.class).build();
    }

    public static NetParams<DataTypes.DeleteFromTrashResponse> deleteFromTrash(List<String> item) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/item/delete_from_trash").post()
                .bodyParam("items", item)
                .responseType(DataTypes.DeleteFromTrashResponse.class)
                .build();
    }

    public static NetParams<DataTypes.RestoreFromTrashResponse> restoreFromTrash(List<String> item) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/item/restore_from_trash").post()
                .bodyParam("items", item)
                .responseType(DataTypes.RestoreFromTrashResponse.class)
                .build();
    }

    public static NetParams<DataTypes.FileVersionBundle> getFileVersions(long fileId) {
        return NetParams.builder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/file/versions")
                .pathId(fileId).get().responseType(DataTypes.FileVersionBundle.class).build();
    }

    public static NetParams<Representation> getRepresentationInfo(long fileId, long versionId, long targetFileId, long reviewId, int one, String kind) {
        NetParams.Get.ParamsBuilder paramsBuilder = NetParams.builder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/file/representation_info")
                .pathId(fileId)
                .get();
        if (versionId != -1L) {
            paramsBuilder.param("file_version_id", versionId);
        }
        if (one == 1) {
            paramsBuilder.param("is_first", true);
        }
        if (targetFileId != -1L) {
            paramsBuilder.param("file_id", targetFileId);
        }
        if (reviewId != -1L) {
            paramsBuilder.param("from_review_id", reviewId);
        }
        if (!TextUtils.isEmpty(kind)) {
            paramsBuilder.param("kind", kind);
        }
        return paramsBuilder.responseType(Representation.class).build();
    }


    public static NetParams<DataTypes.PreUploadResponse> presignUpload(long folderId, long fileId, long size) {
        NetParams.Post.ParamsBuilder paramsBuilder = NetParams.builder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/file/presign_upload")
                .post()
                .bodyParam("folder_id", folderId)
                .bodyParam("is_support_resumable_upload", true)
                .bodyParam("file_size", size);
        if (fileId >= 0) {
            paramsBuilder.bodyParam("target_file_id", fileId);
        }
        return paramsBuilder.responseType(DataTypes.PreUploadResponse.class).build();
    }

    public static NetParams<DataTypes.GetUploadPosResponse> getUploadStartPosition(String upload_url, String upload_id, String upload_token, String checksum) {
        return NetParams.builder()
                .baseUrl(upload_url)
                .withoutApiVersion()
                .path("/get_start_position")
                .get()
                .param("upload_id", upload_id)
                .param("upload_token", upload_token)
                .param("checksum", checksum)
                .responseType(DataTypes.GetUploadPosResponse.class)
                .build();
    }

    public static NetParams<FileItem> finishResumableUpload(String upload_url, String upload_id, String upload_token, String checksum, String sha1) {
        return NetParams.builder()
                .baseUrl(upload_url)
                .withoutApiVersion()
                .path("/finish_resumable_upload")
                .post()
                .param("upload_id", upload_id)
                .param("upload_token", upload_token)
                .param("checksum", checksum)
                .param("sha1", sha1)
                .responseType(FileItem.class)
                .build();
    }


    public static NetParams<DataTypes.SimpleResponse> deleteItems(String[] idStrs) {
        return NetParams.builder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/item/delete")
                .post()
                .bodyParam("items", idStrs)
                .responseType(DataTypes.SimpleResponse.class)
                .build();
    }

    public static NetParams<FileItem> updateFile(long fileId, String fileName) {
        return NetParams.builder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/file/update")
                .pathId(fileId)
                .post()
                .bodyParam("name", fileName)
                .responseType(FileItem.class)
                .build();
    }

    public static NetParams<FolderItem> updateFolder(long fileId, String folderName) {
        return NetParams.builder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/folder/update")
                .pathId(fileId)
                .post()
                .bodyParam("name", folderName).responseType(FolderItem.class).build();
    }

    public static NetParams<FolderItem> createFolder(long parentId, long depId, String folderName, String description) {
        NetParams.Post.ParamsBuilder paramsBuilder = NetParams.builder()

                .baseUrl(ServiceConfig.getApiUrl())
                .path("/folder/create")
                .post()
                .bodyParam("name", folderName);
        if (parentId != -1L) {
            paramsBuilder.bodyParam("parent_id", parentId);
        }
        if (depId != -1L) {
            paramsBuilder.bodyParam("department_id", depId);
        }
        if (!TextUtils.isEmpty(description)) {
            paramsBuilder.bodyParam("description", description);
        }

        return paramsBuilder.responseType(FolderItem.class).build();

    }

    public static NetParams<DataTypes.YiqixieFileBundle> createYiqixieDocument(long folderId, String typeName, String fileName) {
        return NetParams.builder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/yiqixie/create_document")
                .post()
                .bodyParam("name", fileName)
                .bodyParam("parent_folder_id", folderId)
                .bodyParam("type", typeName)
                .responseType(DataTypes.YiqixieFileBundle.class)
                .build();
    }

    public static NetParams<DataTypes.YiqixieFileBundle> createCollabEditDocument(long folderId, String typeName, String fileName) {
        return NetParams.builder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/collab_edit/create_document")
                .post()
                .bodyParam("name", fileName)
                .bodyParam("parent_folder_id", folderId)
                .bodyParam("type", typeName)
                .responseType(DataTypes.YiqixieFileBundle.class)
                .build();
    }

    public static NetParams<DataTypes.SimpleErrorResponse> preCopyItems(String[] children_id, long targetFolderId, long depId) {
        return NetParams.builder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/item/pre_copy")
                .post()
                .bodyParam("item_typed_ids", children_id)
                .bodyParam("target_folder_id", targetFolderId)
                .bodyParam("department_id", depId)
                .bodyParam("is_support_cross_storage", true)
                .responseType(DataTypes.SimpleErrorResponse.class)
                .build();
    }

    public static NetParams<DataTypes.ItemMoveResponse> copyItems(String[] children_ids, long targetFolderId, long depId) {
        return NetParams.builder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/item/copy")
                .post()
                .bodyParam("item_typed_ids", children_ids)
                .bodyParam("target_folder_id", targetFolderId)
                .bodyParam("department_id", depId)
                .bodyParam("is_support_cross_storage", true)
                .responseType(DataTypes.ItemMoveResponse.class)
                .build();
    }

    public static NetParams<DataTypes.SimpleErrorResponse> preMoveItems(String[] children_id, long targetFolderId, long depId) {
        return NetParams.builder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/item/pre_move")
                .post()
                .bodyParam("item_typed_ids", children_id)
                .bodyParam("target_folder_id", targetFolderId)
                .bodyParam("department_id", depId)
                .bodyParam("is_support_cross_storage", true)
                .responseType(DataTypes.SimpleErrorResponse.class)
                .build();
    }

    public static NetParams<DataTypes.ItemMoveResponse> moveItems(String[] children_id, long targetFolderId, long depId) {
        return NetParams.builder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/item/move")
                .post()
                .bodyParam("item_typed_ids", children_id)
                .bodyParam("target_folder_id", targetFolderId)
                .bodyParam("department_id", depId)
                .bodyParam("is_support_cross_storage", true)
                .responseType(DataTypes.ItemMoveResponse.class)
                .build();
    }

    public static NetParams<DataTypes.YiqixieResponse> getYiqixieUrl(long fileId, long versionId, String versionKey) {
        NetParams.Get.ParamsBuilder paramsBuilder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/yiqixie/get_url").pathId(fileId).get();
        if (versionId != -1L) {
            paramsBuilder.param("from_review_id", String.valueOf(versionId));

        }
        if (versionKey != null) {
            paramsBuilder.param("file_version_key", versionKey);
        }
        paramsBuilder.param("is_first", true);
        return paramsBuilder.responseType(DataTypes.YiqixieResponse.class).build();
    }

    public static NetParams<DataTypes.YiqixieResponse> getCollabEditUrl(long fileId, long versionId, String versionKey) {
        NetParams.Get.ParamsBuilder paramsBuilder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/collab_edit/get_url").pathId(fileId).get();
        if (versionId != -1L) {
            paramsBuilder.param("from_review_id", String.valueOf(versionId));

        }
        if (versionKey != null) {
            paramsBuilder.param("file_version_key", versionKey);
        }
        paramsBuilder.param("is_first", true);
        return paramsBuilder.responseType(DataTypes.YiqixieResponse.class).build();
    }


    public static NetParams<DataTypes.SearchResultBundle> searchItems(String keyWord, int pageCount, long searchInFolder, String scenario) {
        return search(keyWord, pageCount, searchInFolder, scenario, null);
    }

    public static NetParams<DataTypes.SearchResultBundle> searchItems(String keyWord, int pageCount, String scenario) {
        return search(keyWord, pageCount, -1L, scenario, 0L);
    }

    public static NetParams<DataTypes.SearchResultBundle> searchItems2(String keyWord, int pageCount, String scenario) {
        return search(keyWord, pageCount, -1L, scenario, -1L);
    }

    public static NetParams<DataTypes.SearchResultBundle> searchItems(String keyWord, int pageCount, String scenario, long depId) {
        return search(keyWord, pageCount, -1L, scenario, depId);
    }

    private static NetParams<DataTypes.SearchResultBundle> search(String keyWord, int pageCount, long searchInFolder, String scenario, Long depId) {
        NetParams.Get.ParamsBuilder paramsBuilder = NetParams.builder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/item/search")
                .get()
                .param("keywords", keyWord)
                .param("page_number", pageCount)
                .param("fields", joinWithComma(itemFields));
        if (searchInFolder > 0) {
            paramsBuilder.param("search_in_folder", searchInFolder);
        }
        if (!TextUtils.isEmpty(scenario)) {
            paramsBuilder.param("uuid", scenario);
        }
        if (depId != null) {
            paramsBuilder.param("department_id", depId);
        }
        return paramsBuilder.responseType(DataTypes.SearchResultBundle.class).build();
    }

    public static NetParams<DataTypes.ItemChildPermissionResponse> checkChildrenPermissions(List<String> itemTypedIds, List<String> permissions) {
        return NetParams.builder()
                .baseUrl(ServiceConfig.getApiUrl())
                .path("/item/check_children_items_permissions")
                .post()
                .bodyParam("item_typed_ids", itemTypedIds)
                .bodyParam("permissions", permissions)
                .responseType(DataTypes.ItemChildPermissionResponse.class)
                .build();
    }

    public static NetParams<DataTypes.FolderItemBundle> getFolderFiles(long depId, String title, long folderId, long teamId, int offset, int limit) {
        NetParams.Get.ParamsBuilder paramsBuilder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/folder/file_list").pathId(depId).get();
        paramsBuilder.param("fields", joinWithComma(itemFields));
        if (offset != -1) {
            paramsBuilder.param("page_number", offset);
        }
        if (limit != -1) {
            paramsBuilder.param("page_size", limit);
        }
        if (folderId > 0) {
            paramsBuilder.param("department_id", folderId);
        }
        if (teamId > 0) {
            paramsBuilder.param("from_review_id", teamId);
        }
        if (!TextUtils.isEmpty(title)) {
            paramsBuilder.param("folder_type", title);
        }
        return paramsBuilder.responseType(DataTypes.FolderItemBundle.class).build();
    }

    public static NetParams<DataTypes.FolderItemBundle> getFolderFiles(long depId, long folderId, String teamId, int offset, int limit) {
        return getFolderFiles(depId, teamId, -1L, folderId, offset, limit);
    }


    public static NetParams<DataTypes.CollaberItemBundle> getCollaberFiles(int pageIndex, int pageCount) {
        NetParams.Get.ParamsBuilder paramsBuilder = NetParams.builder().path("/folder/file_list_for_collabs").get()
                .param("fields", joinWithComma(itemFields))
                .param("page_number", pageIndex);
        if (pageCount > 0) {
            paramsBuilder.param("page_size", pageCount);
        }
        return paramsBuilder.responseType(DataTypes.CollaberItemBundle.class).build();
    }

    public static NetParams<DataTypes.FolderItemBundle> getExternalEnterpriseFolderFiles(long enId, long userId) {

        NetParams.Get.ParamsBuilder paramsBuilder = NetParams.builder().path("/folder/file_list_for_external_enterprise").get()
                .param("fields", joinWithComma(itemFields));
        if (enId > 0) {
            paramsBuilder.param("enterprise_id", enId);
        }

        if (userId > 0) {
            paramsBuilder.param("user_id", userId);
        }
        return paramsBuilder.responseType(DataTypes.FolderItemBundle.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> lockFile(long fileId) {
        return NetParams.builder().path("/file/lock").get()
                .param("item_id", fileId)
                .responseType(DataTypes.SimpleResponse.class)
                .build();
    }

    public static NetParams<DataTypes.SimpleResponse> unlockFile(long fileId) {
        return NetParams.builder().path("/file/unlock").get()
                .param("item_id", fileId)
                .responseType(DataTypes.SimpleResponse.class)
                .build();
    }

}

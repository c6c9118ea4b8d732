/*
 * Builds request descriptors for the collection-process endpoints without sending anything. Each
 * static method fills a NetParams builder with the API base URL, a path, the HTTP verb and
 * parameters, then fixes the response class the reply will be decoded into. initiateCollection and
 * editCollection both pass through putCollection, so the two requests carry the same name,
 * description, expiry and anonymity fields. A folder is addressed by a typed id string, which is
 * "folder_" followed by its numeric id.
 */
package com.cybezo.api;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

public class ProcessApi extends NetApi {

    /**
     * Sent as the "type" value of /process/get_list. ReviewApi sends 3 on the same path, so this
     * number is what separates the two list requests.
     */
    public static final int TYPE_COLLECTION = 1;

    public static NetParams<DataTypes.CollectionInfoResponse> getCollectionInfo(long process_id) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl())
                .path("/process/get_info").get().param("id", process_id)
                .responseType(DataTypes.CollectionInfoResponse.class).build();
    }

    /**
     * The folder id becomes a typed id: folder 42 is sent as "folder_42". page_number is passed
     * through unchecked.
     */
    public static NetParams<DataTypes.CollectionListResponse> getCollectionList(int page_number, long folder_id) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl())
                .path("/process/get_list").get()
                .param("page_number", page_number)
                .param("type", TYPE_COLLECTION)
                .param("typed_id", "folder_" + folder_id)
                .responseType(DataTypes.CollectionListResponse.class).build();
    }

    public static NetParams<DataTypes.ProcessActorsResponse> getProcessActors(long process_id) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl())
                .path("/process/get_actors").get().param("id", process_id)
                .responseType(DataTypes.ProcessActorsResponse.class).build();
    }

    /**
     * Ids are sent as one comma-joined string here, while the other methods pass long[] arrays
     * straight to param.
     */
    public static NetParams<DataTypes.CollectionActorsWithItems> getActorsWithItems(long process_id, long[] actor_ids) {
        NetParams.Get.ParamsBuilder<Object> builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl())
                .path("/process/get_actors_with_items").get().param("id", process_id);
        // A null array leaves out actor_ids entirely. An empty array is still sent, as an empty
        // string.
        if (actor_ids != null)
            builder.param("actor_ids", java.util.Arrays.toString(actor_ids).replaceAll("[\\[\\] ]", ""));
        return builder.responseType(DataTypes.CollectionActorsWithItems.class).build();
    }

    public static NetParams<DataTypes.InitiateCollectionResponse> initiateCollection(CollectionProcess process, long[] user_ids, long[] group_ids) {
        final NetParams.Post.ParamsBuilder<Object> wrap = NetParams.builder().baseUrl(ServiceConfig.getApiUrl())
                .path("/process/create_collection").post();
        wrap.param("item_typed_id", "folder_" + process.item.id);
        putCollection(wrap, process);
        if (user_ids != null)
            wrap.param("user_ids", user_ids);
        if (group_ids != null)
            wrap.param("group_ids", group_ids);
        return wrap.responseType(DataTypes.InitiateCollectionResponse.class).build();
    }

    /**
     * Addresses an existing collection by process.id instead of a folder typed id. Each null id
     * array is left out, so only the membership changes actually passed are sent.
     */
    public static NetParams<DataTypes.EditCollectionResponse> editCollection(CollectionProcess process, long[] add_user_ids, long[] add_group_ids, long[] delete_user_ids) {
        final NetParams.Post.ParamsBuilder<Object> wrap = NetParams.builder().baseUrl(ServiceConfig.getApiUrl())
                .path("/process/edit_collection").post();
        wrap.param("id", process.id);
        putCollection(wrap, process);
        if (add_user_ids != null)
            wrap.param("add_user_ids", add_user_ids);
        if (add_group_ids != null)
            wrap.param("add_group_ids", add_group_ids);
        if (delete_user_ids != null)
            wrap.param("delete_user_ids", delete_user_ids);
        return wrap.responseType(DataTypes.EditCollectionResponse.class).build();
    }

    /**
     * Writes the shared fields for both create and edit. Only description is normalised; name is
     * written as given.
     */
    private static void putCollection(NetParams.Post.ParamsBuilder<Object> wrap, CollectionProcess process) {
        wrap.param("name", process.name);
        // A null or empty description is sent as "", so the description field is always present.
        wrap.param("description", TextUtils.isEmpty(process.description) ? "" : process.description);
        wrap.param("expired", process.expired);
        wrap.param("is_anonymous", process.is_anonymous);
    }

    public static NetParams<DataTypes.SimpleResponse> removeCollectionActors(long process_id, long[] user_ids) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl())
                .path("/process/remove_actors").post()
                .param("id", process_id)
                .param("user_ids", user_ids)
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> closeCollection(CollectionProcess process) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl())
                .path("/process/close").post()
                .param("id", process.id)
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * Unlike the other POSTs in this class, this one uses bodyParam. Resumable upload is always
     * declared supported, and size is the full file size.
     */
    public static NetParams<DataTypes.PreUploadResponse> preUpload(long process_id, long size) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl())
                .path("/process/presign_upload").post()
                .bodyParam("id", process_id)
                .bodyParam("is_support_resumable_upload", true)
                .bodyParam("file_size", size)
                .responseType(DataTypes.PreUploadResponse.class).build();
    }

    /**
     * is_copy is forwarded as given, next to the ids of the items added to the collection.
     */
    public static NetParams<DataTypes.CollectionUploadResponse> addItemsToCollection(long process_id, long[] item_ids, boolean is_copy) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl())
                .path("/process/add_items").post()
                .param("id", process_id)
                .param("item_ids", item_ids)
                .param("is_copy", is_copy)
                .responseType(DataTypes.CollectionUploadResponse.class).build();
    }
}

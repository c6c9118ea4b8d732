/*
 * Builds NetParams request descriptors for review processes. They cover listing the reviews on a
 * file or folder, and reading one review's details, items, history, versions, comments and feed.
 * They also cover creating and deleting text or voice comments, and creating, editing, acting on
 * and cancelling reviews. getReviewComments and cancelReview forward to ApprovalApi instead of
 * building their own request. submitReview and updateReview share putRequest, which copies only
 * the fields a ReviewSubmitRequest has set. Unlike ProcessApi, this class does not extend NetApi.
 */
package com.cybezo.api;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.review.ReviewFileItem;
import com.cybezo.model.process.review.ReviewSubmitRequest;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ReviewApi {

    /**
     * Sent as the "type" value of /process/get_list, where ProcessApi sends 1 for collections.
     */
    public static final int TYPE_REVIEW = 3;

    /**
     * The typed id prefix depends on isFolder(): item 8 is sent as "folder_8" if it is a folder
     * and "file_8" otherwise.
     */
    public static NetParams<DataTypes.ReviewListResponse> getReviewList(int pageNumber, BaseItem item) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/process/get_list").get()
                .param("page_number", pageNumber).param("type", TYPE_REVIEW)
                .param("typed_id", item.isFolder() ? ("folder_" + item.id) : ("file_" + item.id))
                .responseType(DataTypes.ReviewListResponse.class).build();
    }

    /**
     * This uses the generic /process/get_info path with a review_id query key. getReviewInfoBundle
     * instead puts the id into the /review/info path.
     */
    public static NetParams<DataTypes.ReviewInfoResponse> getReviewInfo(long reviewId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/process/get_info")
                .get().param("review_id", reviewId).responseType(DataTypes.ReviewInfoResponse.class).build();
    }

    public static NetParams<DataTypes.ReviewInfoBundle> getReviewInfoBundle(long reviewId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review/info").pathId(reviewId)
                .get().responseType(DataTypes.ReviewInfoBundle.class).build();
    }

    /**
     * no_pagination is always true, so the whole item list is requested in one response.
     */
    public static NetParams<DataTypes.ReviewFileListResponse> getFileList(long reviewId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review/get_item_list")
                .get().param("review_id", reviewId).param("no_pagination", true)
                .responseType(DataTypes.ReviewFileListResponse.class).build();
    }

    public static NetParams<DataTypes.ReviewFileHistoryListResponse> getFileHistory(long reviewId, long reviewItemId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review/item_history")
                .get().param("review_id", reviewId).param("review_item_id", reviewItemId)
                .responseType(DataTypes.ReviewFileHistoryListResponse.class).build();
    }

    /**
     * Collects each item's source_item_id in list order, keeping duplicates. An empty list sends
     * an empty file_ids list, and a null list throws at the loop.
     */
    public static NetParams<DataTypes.FileVersionListResponse> getFileVersions(List<ReviewFileItem> items) {
        List<Long> fileIds = new ArrayList<>();
        for (ReviewFileItem item : items) {
            fileIds.add(item.source_item_id);
        }
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review/file_versions")
                .post().param("file_ids", fileIds).responseType(DataTypes.FileVersionListResponse.class).build();
    }

    public static NetParams<DataTypes.ReviewInfoComments> getReviewComments(long reviewId) {
        return ApprovalApi.getReviewComments(reviewId);
    }

    public static NetParams<DataTypes.ReviewInfoFeeds> getReviewFeeds(long reviewId, int pageNumber) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review/feed_list").pathId(reviewId)
                .get().param("page_number", pageNumber).responseType(DataTypes.ReviewInfoFeeds.class).build();
    }

    /**
     * Passes a null sound path, so the text-only comment is sent with is_voice 0 and no voice
     * parts.
     */
    public static NetParams<DataTypes.CreateCommentResponse> createComment(long reviewId, String content) {
        return ReviewApi.createComment(reviewId, content, null, 0);
    }

    /**
     * Sends a multipart request. A non-empty sound_path alone makes the comment a voice comment,
     * and a null content is sent as "".
     */
    public static NetParams<DataTypes.CreateCommentResponse> createComment(long reviewId, String content,
                                                                           String sound_path, long voice_length) {
        boolean is_voice = !TextUtils.isEmpty(sound_path);
        NetParams.Post.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review_comment/create").post()
                .part("review_id", reviewId).part("content", content == null ? "" : content).part("is_voice", is_voice ? 1 : 0);
        if (is_voice) {
            // voice_length is turned into a string part, and the audio travels as a file part
            // built from sound_path. Whether that file exists is not checked here.
            builder.part("voice_length", "" + voice_length).part("voice_data", new File(sound_path));
        }
        return builder.responseType(DataTypes.CreateCommentResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> deleteComment(long commentId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review_comment/delete").pathId(commentId)
                .post().responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> cancelReview(long reviewId) {
        return ApprovalApi.closeReview(reviewId);
    }

    public static NetParams<DataTypes.SimpleResponse> addReviewUsers(long processId, List<Long> userIds) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review/add_visitors")
                .post().param("process_id", processId).param("user_ids", userIds)
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> submitReview(ReviewSubmitRequest request) {
        return putRequest(NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review/create").post(), request)
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> updateReview(ReviewSubmitRequest request) {
        return putRequest(NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review/edit").post(), request)
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * A null comment is sent as "", so the comment field is always present.
     */
    public static NetParams<DataTypes.SimpleResponse> reviewAction(long reviewId, int action, String comment) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review/action")
                .post().param("review_id", reviewId).param("action", action).param("comment", comment == null ? "" : comment)
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * Hits the same /review/action endpoint as reviewAction, adding return_definition_id so the
     * request names where the review is sent back to.
     */
    public static NetParams<DataTypes.SimpleResponse> sendBackReview(long reviewId, int action, long definitionId, String comment) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review/action")
                .post().param("review_id", reviewId).param("action", action).param("return_definition_id", definitionId)
                .param("comment", comment == null ? "" : comment)
                .responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * Adds only the fields the request has set and returns the same builder for chaining.
     * review_id goes in only when positive, so a create request with id 0 omits it. The other
     * fields are skipped when null.
     */
    private static NetParams.Post.ParamsBuilder putRequest(NetParams.Post.ParamsBuilder builder, ReviewSubmitRequest request) {
        if (request.review_id > 0) {
            builder.param("review_id", request.review_id);
        }
        if (request.name != null) {
            builder.param("name", request.name);
        }
        if (request.description != null) {
            builder.param("description", request.description);
        }
        if (request.item_versions != null) {
            builder.param("item_versions", request.item_versions);
        }
        if (request.tasks != null) {
            builder.param("tasks", request.tasks);
        }
        if (request.visitors != null) {
            builder.param("visitors", request.visitors);
        }
        return builder;
    }
}

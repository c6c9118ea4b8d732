package com.cybezo.api;

import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 审批相关接口
 */
public class ApprovalApi {

    /**
     * 获取审批信息
     *
     * @param reviewId 审批id
     */
    public static NetParams<DataTypes.ApprovalInfoResponse> getApprovalInfo(long reviewId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/process/get_info")
                .get().param("review_id", reviewId).responseType(DataTypes.ApprovalInfoResponse.class).build();
    }

    public static NetParams<DataTypes.ApprovalFileListResponse> getApprovalFileList(long reviewId) {
        return ApprovalApi.getApprovalFileListPaged(reviewId, -1, true);
    }

    /**
     * 分页获取审批文件列表
     *
     * @param reviewId       审批id
     * @param pageNumber     页码，小于等于0时不传
     * @param isNoPagination 是否不分页
     */
    public static NetParams<DataTypes.ApprovalFileListResponse> getApprovalFileListPaged(long reviewId, int pageNumber, boolean isNoPagination) {
        NetParams.Get.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review/get_item_list")
                .get().param("review_id", reviewId).param("no_pagination", isNoPagination);
        if (pageNumber > 0) {
            builder.param("page_number", pageNumber);
        }
        return builder.responseType(DataTypes.ApprovalFileListResponse.class).build();
    }

    /**
     * 获取审批评论
     *
     * @param reviewId 审批id
     */
    public static NetParams<DataTypes.ReviewInfoComments> getReviewComments(long reviewId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review/comment_list")
                .pathId(reviewId).get().responseType(DataTypes.ReviewInfoComments.class).build();
    }

    /**
     * 发起审批行为（类型1）
     */
    public static NetParams<DataTypes.SimpleResponse> startBehaviorType1(String[] typed_ids, long
            target_folder_id, long departmentId) {
        Map<String, Object> behavior_params = new HashMap<>();
        behavior_params.put("item_typed_ids", typed_ids);
        behavior_params.put("target_folder_id", target_folder_id);
        behavior_params.put("department_id", departmentId);
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review/behavior_start")
                .post().param("behavior_params", behavior_params).param("behavior_type", 1).responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * 发起审批行为（类型2）
     */
    public static NetParams<DataTypes.SimpleResponse> startBehaviorType2(String[] typed_ids, long
            target_folder_id, long departmentId) {
        Map<String, Object> behavior_params = new HashMap<>();
        behavior_params.put("item_typed_ids", typed_ids);
        behavior_params.put("target_folder_id", target_folder_id);
        behavior_params.put("department_id", departmentId);
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review/behavior_start")
                .post().param("behavior_params", behavior_params).param("behavior_type", 2).responseType(DataTypes
                        .SimpleResponse.class).build();
    }

    /**
     * @param processInfo        分享时的设置信息
     * @param invite_user_ids    邀请人，可以为空
     * @param invited_group_ids  邀请组，可以为空
     * @param is_current_version 当前版本
     */
    public static NetParams<DataTypes.SimpleResponse> startShareBehavior(ShareProcess
                                                                                 processInfo, long[] invite_user_ids, long[] invited_group_ids, boolean
                                                                         is_current_version) {
        NetParams.Post.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review/behavior_start").post();
        Map<String, Object> behavior_params = new HashMap<>();
        if (invite_user_ids != null) {
            behavior_params.put("invited_user_ids", invite_user_ids);
        }
        if (invited_group_ids != null) {
            behavior_params.put("group_ids", invited_group_ids);
        }
        behavior_params.put("description", processInfo.description);
        if (processInfo.share_link.access.equalsIgnoreCase("open")) {
            processInfo.share_link.access = Access.open.getValue();
        }
        String access = processInfo.share_link.access;
        behavior_params.put("access", access);
        behavior_params.put("current_version", is_current_version);
        behavior_params.put("disable_download", processInfo.share_link.disable_download);
        behavior_params.put("due_time", processInfo.share_link.due_time);
        if (!access.equals(Access.collaborators.getValue()) && processInfo.share_link.item.is_share_management) {
            int previewCount;
            int downloadCount;
            if (processInfo.share_link.is_preview_limit) {
                previewCount = processInfo.share_link.preview_limit;
                behavior_params.put("preview_limit", previewCount);
                behavior_params.put("is_preview_limit", true);
            } else {
                previewCount = processInfo.share_link.preview_limit;
                if (previewCount <= 0) {
                    previewCount = processInfo.share_link.item.share_default_preview_limit > 0 ?
                            processInfo.share_link.item.share_default_preview_limit :
                            DataTypes.SharedLink.DEFAULT_PREVIEW_COUNT;
                }
                behavior_params.put("preview_limit", previewCount);
                behavior_params.put("is_preview_limit", false);
            }
            //--下载次数
            if (processInfo.share_link.is_download_limit_v2) {
                downloadCount = processInfo.share_link.download_limit_v2;
                behavior_params.put("download_limit_v2", downloadCount);
                behavior_params.put("is_download_limit_v2", true);
            } else {
                downloadCount = processInfo.share_link.download_limit_v2;
                if (downloadCount <= 0) {
                    downloadCount = processInfo.share_link.item.share_max_download_limit > 0 ?
                            processInfo.share_link.item.share_max_download_limit : DataTypes.SharedLink
                            .DEFAULT_DOWNLOAD_COUNT;
                }
                behavior_params.put("download_limit_v2", downloadCount);
                behavior_params.put("is_download_limit_v2", false);
            }
            if (processInfo.share_link.is_watermark_customize_content) {
                behavior_params.put("watermark_customize_content", processInfo.share_link.watermark_customize_content);
                behavior_params.put("is_watermark_customize_content", true);
            } else {
                behavior_params.put("watermark_customize_content", "");
                behavior_params.put("is_watermark_customize_content", false);
            }
        }
        if (processInfo.share_link.password_protected) {
            behavior_params.put("password", processInfo.share_link.password);
            behavior_params.put("password_protected", true);
        } else {
            behavior_params.put("password_protected", false);
        }
        if (processInfo.share_link.item.isFolder()) {
            behavior_params.put("item_typed_id", "folder_" + processInfo
                    .share_link.item.id);
        } else {
            behavior_params.put("item_typed_id", "file_" + processInfo
                    .share_link.item.id);
        }
        builder.param("behavior_params", behavior_params).param("behavior_type", 3);
        return builder.responseType(DataTypes.SimpleResponse.class).build();
    }

    /**
     * 移动审批的项目
     *
     * @param reviewId 审批id
     */
    public static NetParams<DataTypes.ItemMoveResponse> moveItemForReview(long
                                                                                  reviewId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/item/move").post()
                .param("is_support_cross_storage", true).param("behavior_review_id", reviewId).responseType
                        (DataTypes.ItemMoveResponse.class).build();
    }

    /**
     * 拷贝审批的项目
     *
     * @param reviewId 审批id
     */
    public static NetParams<DataTypes.ItemMoveResponse> copyItemForReview(long
                                                                                  reviewId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/item/copy").post()
                .param("is_support_cross_storage", true).param("behavior_review_id", reviewId).responseType
                        (DataTypes.ItemMoveResponse.class).build();
    }

    /**
     * 根据审批创建分享链接
     *
     * @param reviewId 审批id
     */
    public static NetParams<DataTypes.ShareProcessInfoResponse> createShareLinkForReview(long reviewId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/share_link/create").post()
                .param("behavior_review_id", reviewId).responseType(DataTypes.ShareProcessInfoResponse.class).build();
    }

    /**
     * 发起文件审批行为（类型4）
     */
    public static NetParams<DataTypes.SimpleResponse> startFileBehavior(long file_id) {
        Map<String, Object> behavior_params = new HashMap<>();
        behavior_params.put("file_id", file_id);
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review/behavior_start").post()
                .param("behavior_params", behavior_params).param("behavior_type", 4).responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> closeReview(long reviewId) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/review/close")
                .post().param("review_id", reviewId).responseType(DataTypes.SimpleResponse.class).build();
    }
}

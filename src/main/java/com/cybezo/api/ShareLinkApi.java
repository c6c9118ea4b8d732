package com.cybezo.api;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

public class ShareLinkApi extends NetApi {
    public static NetParams<DataTypes.ShareLinkInfoResponse> getShareLinkInfo(String unique_name, String password) {
        NetParams.Post.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl())
                .path("/share_link/info").path("/" + unique_name).post();
        if (!TextUtils.isEmpty(password))
            builder.param("password", password);
        return builder
                .responseType(DataTypes.ShareLinkInfoResponse.class).build();
    }

    public static NetParams<DataTypes.ShareListResponse> getShareList(int page_number, BaseItem item) {
        final NetParams.Get.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl())
                .path("/process/get_list").get().param("page_number", page_number).param("type", 2);
        builder.param("typed_id", item.isFolder() ? ("folder_" + item.id) : ("file_" + item.id));
        return builder.responseType(DataTypes.ShareListResponse.class).build();
    }

    /**
     * 获取分享详情
     */
    public static NetParams<DataTypes.ShareProcessInfoResponse> getShareProcessInfo(long process_id) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl())
                .path("/process/get_info").get().param("id", process_id).responseType(DataTypes.ShareProcessInfoResponse.class).build();
    }

    /**
     * 修改分享链接
     */
    public static NetParams<DataTypes.EditShareProcessResponse> updateShareLink(ShareProcess shareProcess, long[] group_ids, long[] add_userIds, long[] delete_userIds, boolean need_send_message) {
        final NetParams.Post.ParamsBuilder wrap = NetParams.builder().baseUrl(ServiceConfig.getApiUrl())
                .path("/share_link/update").path("/" + shareProcess.share_link.unique_name).post();

        if (group_ids != null)
            wrap.param("add_group_ids", group_ids);
        if (add_userIds != null)
            wrap.param("add_user_ids", add_userIds);
        if (delete_userIds != null)
            wrap.param("delete_user_ids", delete_userIds);
        if (!shareProcess.share_link.access.equals(Access.collaborators.getValue())
                && shareProcess.share_link.item.is_share_management) {

            if (shareProcess.share_link.is_preview_limit) {
                wrap.param("preview_limit", shareProcess.share_link.preview_limit);

                wrap.param("is_preview_limit", true);
            } else {
                int limit = shareProcess.share_link.preview_limit <= 0 ? (shareProcess.share_link.item.share_default_preview_limit > 0 ? shareProcess.share_link.item.share_default_preview_limit : DataTypes.SharedLink.DEFAULT_PREVIEW_COUNT) : shareProcess.share_link.preview_limit;
                wrap.param("preview_limit", limit);

                wrap.param("is_preview_limit", false);
            }

            if (shareProcess.share_link.is_download_limit_v2) {
                wrap.param("download_limit_v2", shareProcess.share_link.download_limit_v2);

                wrap.param("is_download_limit_v2", true);
            } else {
                int limit = shareProcess.share_link.download_limit_v2 <= 0 ? (shareProcess.share_link.item.share_max_download_limit > 0 ? shareProcess.share_link.item.share_max_download_limit : DataTypes.SharedLink.DEFAULT_DOWNLOAD_COUNT) : shareProcess.share_link.download_limit_v2;
                wrap.param("download_limit_v2", limit);

                wrap.param("is_download_limit_v2", false);
            }
            if (shareProcess.share_link.is_watermark_customize_content) {
                wrap.param("watermark_customize_content", shareProcess.share_link.watermark_customize_content);

                wrap.param("is_watermark_customize_content", true);
            } else {
                wrap.param("watermark_customize_content", "");

                wrap.param("is_watermark_customize_content", false);
            }
        }
        wrap.param("expired", shareProcess.expired);
        wrap.param("closed", shareProcess.is_closed);
        wrap.param("description", TextUtils.isEmpty(shareProcess.description) ? "" : shareProcess.description);
        wrap.param("id", shareProcess.id);
        wrap.param("name", shareProcess.name);
        wrap.param("access", shareProcess.share_link.access);
        wrap.param("current_version", shareProcess.share_link.item_version > 0);
        wrap.param("disable_download", shareProcess.share_link.disable_download);
        wrap.param("disable_forward", shareProcess.share_link.disable_forward);
        wrap.param("due_time", shareProcess.share_link.due_time);
        if (shareProcess.share_link.password_protected) {
            wrap.param("password", shareProcess.share_link.password);
            wrap.param("password_protected", true);
        } else {
            wrap.param("password_protected", false);
        }
        wrap.param("need_send_message", need_send_message);
        return wrap.responseType(DataTypes.EditShareProcessResponse.class).build();
    }

    /**
     * 创建分享链接
     */
    public static NetParams<DataTypes.ShareProcessInfoResponse> createShareLink(final ShareProcess process, boolean is_from_applet, long[] inviteUserIds, long[] group_ids, boolean current_version) {
        final NetParams.Post.ParamsBuilder wrap = NetParams.builder().baseUrl(ServiceConfig.getApiUrl())
                .path("/share_link/create").post();
        if (!process.share_link.access.equals(Access.collaborators.getValue())
                && process.share_link.item.is_share_management) {

            if (process.share_link.is_preview_limit) {
                wrap.param("preview_limit", process.share_link.preview_limit);

                wrap.param("is_preview_limit", true);
            } else {
                int limit = process.share_link.preview_limit <= 0 ?
                        (process.share_link.item.share_default_preview_limit > 0 ?
                                process.share_link.item.share_default_preview_limit
                                : DataTypes.SharedLink.DEFAULT_PREVIEW_COUNT) : process.share_link.preview_limit;
                wrap.param("preview_limit", limit);

                wrap.param("is_preview_limit", false);
            }

            if (process.share_link.is_download_limit_v2) {
                wrap.param("download_limit_v2", process.share_link.download_limit_v2);

                wrap.param("is_download_limit_v2", true);
            } else {
                int limit = process.share_link.download_limit_v2 <= 0 ?
                        (process.share_link.item.share_default_download_limit > 0 ?
                                process.share_link.item.share_default_download_limit
                                : DataTypes.SharedLink.DEFAULT_DOWNLOAD_COUNT) : process.share_link.download_limit_v2;
                wrap.param("download_limit_v2", limit);

                wrap.param("is_download_limit_v2", false);
            }
            if (process.share_link.is_watermark_customize_content) {
                wrap.param("watermark_customize_content", process.share_link.watermark_customize_content);

                wrap.param("is_watermark_customize_content", true);
            } else {
                wrap.param("watermark_customize_content", "");

                wrap.param("is_watermark_customize_content", false);
            }
        }
        if (inviteUserIds != null) {
            wrap.param("invited_user_ids", inviteUserIds);
        }
        if (group_ids != null) {
            wrap.param("group_ids", group_ids);
        }
        wrap.param("is_from_applet", is_from_applet);
        wrap.param("disable_forward", process.share_link.disable_forward);
        wrap.param("share_type", process.share_link.share_type);
        wrap.param("description", process.description);
        if (process.share_link.access.equalsIgnoreCase("open")) {
            process.share_link.access = Access.open.getValue();
        }
        wrap.param("access", process.share_link.access);
        wrap.param("current_version", current_version);
        wrap.param("disable_download", process.share_link.disable_download);
        wrap.param("due_time", process.share_link.due_time);
        if (process.share_link.password_protected) {
            wrap.param("password", process.share_link.password);
            wrap.param("password_protected", true);
        } else {
            wrap.param("password_protected", false);
        }
        if (process.share_link.item.isFolder()) {
            wrap.param("item_typed_id", "folder_" + process.share_link.item.id);
        } else {
            wrap.param("item_typed_id", "file_" + process.share_link.item.id);
        }
        return wrap.responseType(DataTypes.ShareProcessInfoResponse.class)
                .build();
    }

    /**
     * 关闭分享链接
     */
    public static NetParams<DataTypes.EditShareProcessResponse> closeShareLink(ShareProcess process) {
        process.is_closed = true;
        return updateShareLink(process, null, null, null, false);
    }

}

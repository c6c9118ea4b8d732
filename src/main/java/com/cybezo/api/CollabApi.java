package com.cybezo.api;

import android.text.TextUtils;

import com.cybezo.model.DataTypes;
import com.cybezo.model.ExternalCollaberInviteResponse;
import com.cybezo.model.user.Collaber;
import com.cybezo.net.scene.NetApi;
import com.cybezo.net.scene.NetParams;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * collab相关接口
 */
public class CollabApi extends NetApi {

    /**
     * 邀请外部人员加入协作
     *
     * @param folder_id 文件夹id
     */
    public static NetParams<ExternalCollaberInviteResponse> inviteExternalUser(long folder_id, String phone_number, String country_code, String invitaion_message, String captcha_code) {
        NetParams.Post.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/collab/invite_external_user").post()
                .param("folder_id", folder_id).param("invited_users", phone_number + ":" + country_code).param("invitation_message", invitaion_message)
                .param("resend", false);
        if (!TextUtils.isEmpty(captcha_code)) {
            builder.param("pic_captcha_code", captcha_code);
        }
        return builder.responseType(ExternalCollaberInviteResponse.class).build();
    }

    public static NetParams<DataTypes.CollabFolderItemBundle> getPublicLinkCollab(String token) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/collab/public_link").get().param("token", token).responseType(DataTypes.CollabFolderItemBundle.class).build();
    }

    public static NetParams<DataTypes.CollabFolderItemBundle> joinPublicLink(String token) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/collab/join_public_link").get().param("token", token).responseType(DataTypes.CollabFolderItemBundle.class).build();
    }

    public static NetParams<DataTypes.CollabFolderItemBundle> getExternalCollab(String token) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/collab/external_collab").get().param("token", token).responseType(DataTypes.CollabFolderItemBundle.class).build();
    }

    public static NetParams<DataTypes.CollabFolderItemBundle> joinExternalCollab(String token) {
        return NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/collab/join_external_collab").get().param("token", token).responseType(DataTypes.CollabFolderItemBundle.class).build();
    }
    public static NetParams<DataTypes.CollabEditResponse> editCollabRoles(long item_id,Collaber... collabers) {
        NetParams.Post.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/collab/edit").post().param("item_id", item_id);
        List<Map> edit = new ArrayList<>();
        List<Map> invite_group = new ArrayList<>();
        List<Map> invite_user = new ArrayList<>();
        if (collabers != null) {
            for (Collaber collaber : collabers) {
                Map map = new HashMap();
                map.put("collab_id", collaber.collab_id);
                map.put("role", collaber.final_role);
                if (collaber.direct_role) {
                    edit.add(map);
                } else {
                    map.put("user_id", collaber.getUserID());
                    if (collaber.is_group) {
                        invite_group.add(map);
                    } else {
                        invite_user.add(map);
                    }
                }
            }
        }
        if (!edit.isEmpty()) {
            builder.param("edit_collabs_roles", edit);
        }
        if (!invite_group.isEmpty()) {
            builder.param("invite_group_collabs_roles", invite_group);
        }
        if (!invite_user.isEmpty()) {
            builder.param("invite_user_collabs_roles", invite_user);
        }
        return builder.responseType(DataTypes.CollabEditResponse.class).build();
    }

    public static NetParams<DataTypes.FolderInsideCollaberBundle> inviteCollabs(long folder_id, String invited_users, String invited_groups,
                                                                                final String invitaion_message) {
        final NetParams.Post.ParamsBuilder builder = NetParams.builder().baseUrl(ServiceConfig.getApiUrl()).path("/collab/invite").post().param("folder_id", folder_id);
        if(invited_users!=null){
            builder.param("invited_users", invited_users);
        }
        if(invited_groups!=null){
            builder.param("invited_groups", invited_groups);
        }
        if (invitaion_message != null && !"".equals(invitaion_message)) {
            builder.param("invitation_message", invitaion_message);
        }
        return builder.responseType(DataTypes.FolderInsideCollaberBundle.class).build();
    }

    /**
     * 删除一个协作
     */
    public static NetParams<DataTypes.SimpleResponse> deleteCollab(long collaber_id) {
        return NetParams.builder().path("/collab/delete").post().param("collab_ids", new long[]{collaber_id}).responseType(DataTypes.SimpleResponse.class).build();
    }

    public static NetParams<DataTypes.SimpleResponse> markRecentCollabFolder(long folder_id) {
        return NetParams.builder().path("/folder/mark_recent_collab_folder").pathId(folder_id).post().responseType(DataTypes.SimpleResponse.class).build();
    }
}

package com.cybezo.model.permission;

import java.util.List;

public enum Permissions {

    item_create_collab(0),//可邀请协作
    item_create_comment(1),//可发表评论
    item_upload(2),//可上传
    item_download(3),//可下载
    item_delete(4),//可删除
    item_share(5),//可分享
    item_preview(6),//可预览
    item_restore(7),//可恢复
    item_view(8),//可查看
    permanent_delete(9),//可彻底删除
    oitem_download(10),//可批量下载
    edit_properties(11),//可修改属性
    item_create_tag(12),//可创建标签
    item_create_task(13),//可创建任务
    item_own(14),//项目拥有者

    item_permission_unknow(-1);//未知权限

    private int value;

    Permissions(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static Permissions create(String value) {
        for (Permissions information : values()) {
            if (information.name().equals(value)) {
                return information;
            }
        }
        return item_permission_unknow;
    }

    public static Permissions valueOf(int value) {
        for (Permissions information : values()) {
            if (information.getValue() == value) {
                return information;
            }
        }
        return item_permission_unknow;
    }

    public static String value(Permissions permissions) {
        return permissions.name();
    }

    public static boolean contains(Permissions[] array, Permissions permissions) {
        if (array == null || permissions == null) {
            return false;
        }
        for (Permissions p : array) {
            if (permissions.name().equals(p.name())) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(String[] array, Permissions permissions) {
        if (array == null || permissions == null) {
            return false;
        }
        for (String p : array) {
            if (permissions.name().equals(p)) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(List<String> array, Permissions permissions) {
        if (array == null) {
            return false;
        }
        if (permissions == null) {
            return false;
        }
        for (String p : array) {
            if (permissions.name().equals(p)) {
                return true;
            }
        }
        return false;
    }
}

package com.cybezo.model.permission;

import com.cybezo.ext.AppDebug;

import java.util.ArrayList;
import java.util.List;

public enum SpacePermission {
    create_folder,//新建文件夹
    create_file,
    delete_folder;

    public static boolean contains(SpacePermission[] array, SpacePermission permissions) {
        if (array == null || permissions == null) {
            return false;
        }
        for (SpacePermission p : array) {
            if (permissions.name().equals(p.name())) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(String[] array, SpacePermission permissions) {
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

    public static boolean contains(List<String> array, SpacePermission permissions) {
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

    public static SpacePermission[] parse(List<String> arrays) {
        if (arrays != null && arrays.size() > 0) {
            List<SpacePermission> permissions = new ArrayList<>();
            for (String s : arrays) {
                try {
                    permissions.add(SpacePermission.valueOf(s));
                } catch (IllegalArgumentException e) {
                    AppDebug.errorWithThrowable(SpacePermission.class.getSimpleName(), "解析空间权限失败", e);
                }
            }
            SpacePermission[] array = null;
            if (permissions.size() > 0) {
                array = new SpacePermission[permissions.size()];
                permissions.toArray(array);
            }
            return array;
        }
        return new SpacePermission[0];
    }

}

/*
 * Static checks that decide which actions the app may offer for items, mostly by testing an item's
 * parsed Permissions array for a single flag. The single-item checks treat a null array as having
 * no rights. The list checks build on them: they reject a null or empty list, then require every
 * item to pass and stop at the first item that fails. Deleting a top-level item in a department
 * space is judged by the department's permission strings rather than the item's own flags. The
 * lock and preview-by-type checks read the current user from AppDataCache, so a user must be
 * cached before they run.
 */
package com.cybezo.service.permission;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.SpaceType;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {
    /**
     * 是否缺少权限信息
     */
    public static boolean isMissingPermissions(BaseItem baseItem) {
        // An item counts as missing permissions when it is null or when parsing its permissions
        // yields null; showNoPermissionDialog builds on this.
        return baseItem == null || baseItem.parsePermissions() == null;
    }

    public static boolean canCreateCollab(Permissions[] permissions) {
        // Each single-flag check returns false for a null array, so callers can pass
        // parsePermissions() output straight in without their own null check.
        return permissions != null && Permissions.contains(permissions,
                Permissions.item_create_collab);
    }

    public static boolean canCreateComment(Permissions[] permissions) {
        return permissions != null && Permissions.contains(permissions,
                Permissions.item_create_comment);
    }

    public static boolean canUpload(Permissions[] permissions) {
        return permissions != null && Permissions.contains(permissions, Permissions
                .item_upload);
    }

    public static boolean canDownload(Permissions[] permissions) {
        return permissions != null && Permissions.contains(permissions, Permissions.item_download);
    }

    public static boolean canDelete(Permissions[] permissions) {
        return permissions != null && Permissions.contains(permissions, Permissions.item_delete);
    }

    public static boolean canShare(Permissions[] permissions) {
        return permissions != null && Permissions.contains(permissions, Permissions.item_share);
    }

    public static boolean canPreview(Permissions[] permissions) {
        return permissions != null && Permissions.contains(permissions, Permissions
                .item_preview);
    }

    public static boolean canRestore(Permissions[] permissions) {
        return permissions != null && Permissions.contains(permissions, Permissions
                .item_restore);
    }

    public static boolean canEdit(Permissions[] permissions) {
        // Editing has no flag of its own and is granted exactly when edit_properties is present.
        return canEditProperties(permissions);
    }

    public static boolean canEditProperties(Permissions[] permissions) {
        return permissions != null && Permissions.contains(permissions, Permissions
                .edit_properties);
    }

    /**
     * 是否提取文件
     */
    public static boolean canFetchFile(Permissions[] permissions) {
        // Fetching a file needs only the download right.
        return canDownload(permissions);
    }

    public static boolean canDownloadAndDelete(Permissions[] permissions) {
        return canDownload(permissions) && canDelete(permissions);
    }

    public static boolean allPreviewable(List<? extends BaseItem> baseItems) {
        // An empty selection gives false rather than a vacuous true, so a bulk action is not
        // enabled when nothing is selected.
        if (baseItems == null || baseItems.isEmpty()) {
            return false;
        }
        for (BaseItem baseItem : baseItems) {
            // Any folder in the list makes the whole selection non-previewable, even one that
            // holds item_preview.
            if (baseItem.isFolder() || !canPreview(baseItem.parsePermissions())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stricter than allPreviewable: besides the preview right, each file's media type and the
     * current user's preview settings are checked.
     */
    public static boolean allPreviewableByType(List<? extends BaseItem> baseItems) {
        if (baseItems == null || baseItems.isEmpty()) {
            return false;
        }
        UserInfo user = AppDataCache.getUserInfo();
        for (BaseItem baseItem : baseItems) {
            Permissions[] permissions = baseItem.parsePermissions();
            if (baseItem.isFolder() || !canPreview(permissions)) {
                return false;
            }
            // A video in an external space skips the user's video setting and the type checks
            // below. For example, such a video with item_preview passes even when
            // isVideoPreviewEnable() is false, while the same video in another space fails.
            if (CybezoFileCache.isVideoItem(baseItem) && baseItem.full_space != null &&
                    baseItem.full_space.isType(SpaceType.Type.external_space)) {
                continue;
            }
            // This must come after the external-space check, or external videos would be rejected
            // by the user's setting.
            if (CybezoFileCache.isVideoItem(baseItem) && !user.isVideoPreviewEnable()) {
                return false;
            }
            // Audio follows the same rule as video: an audio item in an external space bypasses
            // isAudioPreviewEnable().
            if (CybezoFileCache.isAudioItem(baseItem) && baseItem.full_space != null &&
                    baseItem.full_space.isType(SpaceType.Type.external_space)) {
                continue;
            }
            if (CybezoFileCache.isAudioItem(baseItem) && !user.isAudioPreviewEnable()) {
                return false;
            }
            // Items that isYiqixieItem or isZipItem matches are never previewable in bulk,
            // whatever their permissions are.
            if (CybezoFileCache.isYiqixieItem(baseItem)) {
                return false;
            }
            if (CybezoFileCache.isZipItem(baseItem)) {
                return false;
            }
        }
        return true;
    }

    public static boolean canDeleteItems(Context context, BaseItem... baseItems) {
        // Wraps the varargs into a list so single items and selections go through the same rules.
        return canDeleteList(context, CollectionUtils
                .addAll(new ArrayList<BaseItem>(), baseItems));
    }

    public static boolean canDeleteList(Context context, List<? extends BaseItem> baseItems) {
        if (baseItems == null || baseItems.isEmpty()) {
            return false;
        }
        for (BaseItem baseItem : baseItems) {
            // An item with parent_folder_id of zero or less in a department space sits at the top
            // level of that space. Its deletion is decided by the department's permissions instead
            // of the item's flags.
            if (baseItem.parent_folder_id <= 0 && baseItem.full_space != null && baseItem
                    .full_space.isType(SpaceType.Type.department_space)) {
                if (baseItem.full_space.department != null) {
                    List<String> permissions = baseItem.full_space.department
                            .getPermissions();
                    // A null or empty department permission list, or one without delete_folder,
                    // rejects the whole selection.
                    if (!(permissions != null && !permissions.isEmpty() && SpacePermission
                            .contains(permissions, SpacePermission.delete_folder))) {
                        return false;
                    }
                } else {
                    // A department space with no department info cannot prove the right, so the
                    // item is treated as not deletable.
                    return false;
                }
            } else {
                // All other items need item_delete in their own permissions.
                if (!canDelete(baseItem.parsePermissions())) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean canFetchAll(List<? extends BaseItem> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        // The loop breaks at the first item without download rights, because one failure decides
        // the result.
        boolean isAll = true;
        for (int i = 0; i < list.size(); i++) {
            Permissions[] permissions = list.get(i).parsePermissions();
            if (!canFetchFile(permissions)) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    public static boolean canCopyItems(Context context, BaseItem... baseItems) {
        return canCopyList(context, CollectionUtils.addAll(new ArrayList<BaseItem>(),
                baseItems));
    }

    public static boolean canCopyList(Context context, List<? extends BaseItem> baseItems) {
        // Copying needs the canDeleteList rules to pass and every item to have download rights.
        // Both parts reject an empty list, so an empty selection cannot be copied.
        return canDeleteList(context, baseItems) && canDownloadAll(baseItems);
    }

    public static boolean canDownloadAndDeleteAll(List<? extends BaseItem> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        boolean isAll = true;
        for (int i = 0; i < list.size(); i++) {
            Permissions[] permissions = list.get(i).parsePermissions();
            // Each item must hold both item_download and item_delete; holding only one of them
            // fails the whole list.
            if (!canDownloadAndDelete(permissions)) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    public static boolean canDownloadAll(List<? extends BaseItem> list) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        boolean isAll = true;
        for (int i = 0; i < list.size(); i++) {
            Permissions[] permissions = list.get(i).parsePermissions();
            if (!canDownload(permissions)) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    public static boolean canCreateFolder(SpacePermission[] permissions) {
        return SpacePermission.contains(permissions, SpacePermission.create_folder);
    }

    public static boolean canCreateFile(SpacePermission[] permissions) {
        return SpacePermission.contains(permissions, SpacePermission.create_file);
    }

    public static boolean containsFolder(List<BaseItem> baseItems) {
        // True as soon as one folder is found; an empty list gives false.
        boolean containsFolder = false;
        for (BaseItem baseItem : baseItems) {
            if (baseItem.isFolder()) {
                containsFolder = true;
                break;
            }
        }
        return containsFolder;
    }

    public static boolean allDownloadableFiles(List<BaseItem> baseItems) {
        if (baseItems == null || baseItems.isEmpty()) {
            return false;
        }
        boolean isAll = true;
        for (BaseItem baseItem : baseItems) {
            // Only files count here: a folder fails even if it has download rights.
            if (!canDownload(baseItem.parsePermissions()) || baseItem.isFolder()) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    public static boolean anyLocked(List<? extends BaseItem> baseItems) {
        // An empty list gives false. Items that the current user has locked do not count.
        boolean isLocked = false;
        for (BaseItem baseItem : baseItems) {
            if (isLockedByOther(baseItem)) {
                isLocked = true;
                break;
            }
        }
        return isLocked;
    }

    public static boolean isLockedByOther(BaseItem baseItem) {
        // An item counts as locked by another only when it has a lock user whose id differs from
        // the current user's id. An unlocked item, or one locked by the current user, gives false.
        return baseItem.lock_user != null && baseItem.lock_user.getId() != AppDataCache
                .getUserInfo().getId();
    }

    public static boolean allRestorable(List<BaseItem> baseItems) {
        if (baseItems == null || baseItems.isEmpty()) {
            return false;
        }
        // Every item must hold item_restore; the first item without it ends the loop with false.
        boolean isAll = true;
        for (BaseItem baseItem : baseItems) {
            if (!canRestore(baseItem.parsePermissions())) {
                isAll = false;
                break;
            }
        }
        return isAll;
    }

    public static boolean showNoPermissionDialog(Context context, FragmentManager manager,
                                                 BaseItem baseItem) {
        // The dialog is shown only when isMissingPermissions holds. The message covers both a lack
        // of rights and a deleted item, since a missing permission set cannot tell these apart.
        if (isMissingPermissions(baseItem)) {
            SimpleDialogBuilder.builder()
                    .setContent(context.getString(R.string.has_no_permission_or_has_been_deleted))
                    .setOkText(context.getString(R.string.know))
                    .build()
                    .show(manager, "tops_no_permission");

            // Returning true tells the caller that the dialog was shown and the action should not
            // go ahead.
            return true;
        }
        return false;
    }


}

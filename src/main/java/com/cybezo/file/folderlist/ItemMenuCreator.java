package com.cybezo.file.folderlist;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.cybezo.base.R;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.user.UserInfo;
import com.cybezo.model.zip.ZipInnerItem;
import com.cybezo.service.permission.PermissionsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ItemMenuCreator {
    public static ArrayList<MenuItemBean> createBaseItemMenu(Context context, BaseItem item) {
        ArrayList<MenuItemBean> menuItems = new ArrayList<>();
        if (PermissionsManager.canRestore(item.parsePermissions())) {
            menuItems.add(new MenuItemBean(context.getString(R.string.restore)));
        }
        UserInfo defContact = SettingProvider.getContact(context);
        if (defContact.equals(item.owned_by)) {
            menuItems.add(new MenuItemBean(context.getString(R.string.cleanTrash))
                    .setTextColor(ContextCompat.getColor(context, R.color.delete_normal)));
        } else {
            menuItems.add(new MenuItemBean(context.getString(R.string.delete_record))
                    .setTextColor(ContextCompat.getColor(context, R.color.delete_normal)));
        }
        menuItems.add(new MenuItemBean(context.getString(R.string.property)));
        return menuItems;
    }

    public static ArrayList<MenuItemBean> createFolderMenu(Context context, FolderItem folderItem) {
        List<MenuItemBean> menuItems = new ArrayList<>();
        ArrayList<MenuItemBean> menuItems2 = new ArrayList<>();
        Resources resources = context.getResources();
        Permissions[] itemPermissions = folderItem.parsePermissions();

        // 1.常用操作
        menuItems.add(createCommonUseItem(context, folderItem));

        //按钮 分享 管理我的分享
        menuItems.addAll(createShareItems(context, folderItem, false));

        //按钮 发起收集 管理收集
        if (PermissionsManager.canUpload(itemPermissions)) {
            if (AppDataCache.getUserInfo().isCollectionEnable()) {
                menuItems.add(new MenuItemBean(resources.getString(R.string.initiate_collection)));
                menuItems.add(new MenuItemBean(resources.getString(R.string.manage_collections)));
            }
        }
        //按钮 评论
        if (PermissionsManager.canCreateComment(itemPermissions)) {
            menuItems.add(new MenuItemBean(context.getString(R.string.comment)));
        }
        //按钮 动态
        addFeedItem(context, menuItems, folderItem);

        //检查协作成员
        if (folderItem.isFolder()) {
            boolean isNewEnterprise = AppDataCache.getEnterpriseSettings() != null
                    && AppDataCache.getEnterpriseSettings().settings != null
                    && AppDataCache.getEnterpriseSettings().settings.is_new_enterprise;
            if (isNewEnterprise) {
                if (PermissionsManager.canCreateCollab(folderItem.parsePermissions())) {
                    menuItems.add(new MenuItemBean(resources.getString(R.string.check_collaboration_members_set_permission)));
                } else {
                    menuItems.add(new MenuItemBean(resources.getString(R.string.check_collaboration_members_check)));
                }
            } else {
                menuItems.add(new MenuItemBean(resources.getString(R.string.check_collaboration_members)));
            }
        }

        //按钮 关注/取消关注
        addSubscribeItem(context, menuItems, folderItem);
        //按钮 标签
        UserInfo userInfo = AppDataCache.getUserInfo();
        if (userInfo.getEnterprise() == null || !userInfo.getEnterprise().is_qiyu_share_client) {
            menuItems.add(createLabelItem(context, folderItem));
        }
        menuItems2.addAll(menuItems);

        // 3.文件文件夹操作
        menuItems2.addAll(createFileOperationItems(context, folderItem, true, false, false));
        return menuItems2;
    }

    public static ArrayList<MenuItemBean> createFileMenu(Context context, FileItem fileItem) {
        ArrayList<MenuItemBean> menuItems = new ArrayList<>();
        Resources resources = context.getResources();
        Permissions[] itemPermissions = fileItem.parsePermissions();

        // 1.常用操作
        menuItems.add(createCommonUseItem(context, fileItem));
        //按钮 分享 管理我的分享
        menuItems.addAll(createShareItems(context, fileItem, false));
        //按钮 评论
        if (PermissionsManager.canPreview(itemPermissions)) {
            menuItems.add(new MenuItemBean(context.getString(R.string.comment)));
        }
        //按钮 动态
        addFeedItem(context, menuItems, fileItem);
        boolean isItemOffline = NewOfflineItemService.instance().isItemOffline(fileItem.id);
        if (isItemOffline) {
            menuItems.add(new MenuItemBean(resources.getString(R.string.cancel_offline)));
        }
        boolean canDownload = PermissionsManager.canDownload(itemPermissions);
        //按钮 保存到本地 / 更新
        // 判断文件是否可以下载
        if (PermissionsManager.allPreviewableByType(Collections.singletonList((BaseItem) fileItem)) && canDownload) {
            if (NewOfflineItemService.instance().isItemOffline(fileItem.id)) {
                menuItems.add(new MenuItemBean(resources.getString(R.string.update)));
            } else {
                menuItems.add(new MenuItemBean(resources.getString(R.string.downloaded_files_tolocal)));
            }
        }
        UserInfo userInfo = SettingProvider.getContact(context);
        if (canDownload) {
            //按钮 保存源文件
            if (!CybezoFileCache.isYiqixieItem(fileItem)) {
                menuItems.add(new MenuItemBean(resources.getString(R.string.downloaded_origin_file)));
            }
            //按钮 发起审核 管理我的审核
            if (!userInfo.isPersonal_user()&&userInfo.isReviewEnable()) {
                menuItems.add(new MenuItemBean(resources.getString(R.string.send_review)).setEnable(!fileItem.is_need_behavior_review));
                menuItems.add(new MenuItemBean(resources.getString(R.string.manage_my_review)));
            }
        }
        //按钮 关注/取消关注
        addSubscribeItem(context, menuItems, fileItem);
        //按钮 标签
        if (userInfo.getEnterprise() == null || !userInfo.getEnterprise().is_qiyu_share_client) {
            menuItems.add(createLabelItem(context, fileItem));
        }
        // 3.文件文件夹操作
        menuItems.addAll(createFileOperationItems(context, fileItem, true, true, false));
        return menuItems;
    }

    public static List<MenuItemBean> createFileActionMenu(Context context, FileItem fileItem,
                                                          boolean isFileDownload) {
        List<MenuItemBean> menuItems = new ArrayList<>();
        Resources resources = context.getResources();
        Permissions[] itemPermissions = fileItem.parsePermissions();

        // 1.分享 管理我的分享
        menuItems.addAll(createShareItems(context, fileItem, true));

        //按钮 动态
        addFeedItem(context, menuItems, fileItem);

        //是否有查看原版权限
        if (!CybezoFileCache.isYiqixieItem(fileItem) && PermissionsManager.canPreview(itemPermissions)) {
            menuItems.add(new MenuItemBean(resources.getString(R.string.originversion)));
        }
        UserInfo userInfo = AppDataCache.getUserInfo();
        boolean canDownload = PermissionsManager.canDownload(itemPermissions);
        //离线文件
        boolean isItemOffline = NewOfflineItemService.instance().isItemOffline(fileItem.id);
        if (isItemOffline) {
            menuItems.add(new MenuItemBean(resources.getString(R.string.cancel_offline)));
        }
        //按钮 保存到本地 / 更新
        // 判断文件是否可以下载
        if (PermissionsManager.allPreviewableByType(Collections.singletonList((BaseItem) fileItem)) && canDownload) {
            if (NewOfflineItemService.instance().isItemOffline(fileItem.id)) {
                menuItems.add(new MenuItemBean(resources.getString(R.string.update)));
            } else {
                menuItems.add(new MenuItemBean(resources.getString(R.string.downloaded_files_tolocal)));
            }
        }
        if (canDownload) {
            //按钮 保存源文件
            if (!CybezoFileCache.isYiqixieItem(fileItem)) {
                menuItems.add(new MenuItemBean(resources.getString(R.string.downloaded_origin_file)));
            }
            //按钮 发起审核 管理我的审核
            if (!userInfo.isPersonal_user() && userInfo.isReviewEnable()) {
                menuItems.add(new MenuItemBean(resources.getString(R.string.send_review)).setEnable(!fileItem.is_need_behavior_review));
                menuItems.add(new MenuItemBean(resources.getString(R.string.manage_my_review)));
            }
        }
        //按钮 关注/取消关注
        addSubscribeItem(context, menuItems, fileItem);
        if (CybezoFileCache.isPictureItem(fileItem) && PermissionsManager.canDownload(fileItem.parsePermissions())
                && isFileDownload) {
            boolean itemEncryptStatus = fileItem.is_encrypted;
            menuItems.add(new MenuItemBean(resources.getString(R.string.save_to_photo)).setEnable(!itemEncryptStatus));
        }
        menuItems.addAll(createFileOperationItems(context, fileItem, false, isFileDownload, true));
        return menuItems;
    }

    public static List<MenuItemBean> createManagedFileMenu(Context context, FileItem fileItem, boolean isFileDownload) {
        ArrayList<MenuItemBean> menuItems = new ArrayList<>();
        Resources resources = context.getResources();
        Permissions[] itemPermissions = fileItem.parsePermissions();

        // 1.常用操作
        menuItems.add(createCommonUseItem(context, fileItem));
        // 2.分享 管理我的分享
        menuItems.addAll(createShareItems(context, fileItem, false));
        //按钮 评论
        if (PermissionsManager.canPreview(itemPermissions)) {
            menuItems.add(new MenuItemBean(context.getString(R.string.comment)));
        }
        //按钮 动态
        addFeedItem(context, menuItems, fileItem);
        //是否有查看原版权限
        if (!CybezoFileCache.isYiqixieItem(fileItem) && PermissionsManager.canPreview(itemPermissions)) {
            menuItems.add(new MenuItemBean(resources.getString(R.string.originversion)));
        }
        UserInfo userInfo = AppDataCache.getUserInfo();
        if (PermissionsManager.canDownload(itemPermissions)) {
            //按钮 保存源文件
            if (!CybezoFileCache.isYiqixieItem(fileItem)) {
                menuItems.add(new MenuItemBean(resources.getString(R.string.downloaded_origin_file)));
            }
            //按钮 发起审核 管理我的审核
            if (!userInfo.isPersonal_user() && userInfo.isReviewEnable()) {
                menuItems.add(new MenuItemBean(resources.getString(R.string.send_review)).setEnable(!fileItem.is_need_behavior_review));
                menuItems.add(new MenuItemBean(resources.getString(R.string.manage_my_review)));
            }
        }
        //按钮 关注/取消关注
        addSubscribeItem(context, menuItems, fileItem);
        if (CybezoFileCache.isPictureItem(fileItem) && PermissionsManager.canDownload(fileItem.parsePermissions())
                && isFileDownload) {
            boolean itemEncryptStatus = fileItem.is_encrypted;
            menuItems.add(new MenuItemBean(resources.getString(R.string.save_to_photo)).setEnable(!itemEncryptStatus));
        }
        boolean isLockedByOther = PermissionsManager.isLockedByOther(fileItem);
        if (PermissionsManager.canDeleteItems(context, fileItem)) {
            menuItems.add(new MenuItemBean(context.getString(R.string.delete)).setEnable(!isLockedByOther));
        }
        if (PermissionsManager.canEdit(itemPermissions)) {
            menuItems.add(new MenuItemBean(context.getString(R.string.rename)).setEnable(!isLockedByOther));
        }
        menuItems.add(new MenuItemBean(context.getString(R.string.property)));
        return menuItems;
    }

    public static ArrayList<MenuItemBean> createFileMenuWithLabel(Context context, FileItem fileItem, boolean isFileDownload) {
        ArrayList<MenuItemBean> menuItems = new ArrayList<>();
        Resources resources = context.getResources();
        Permissions[] itemPermissions = fileItem.parsePermissions();

        // 1.常用操作
        menuItems.add(createCommonUseItem(context, fileItem));
        // 2.分享 管理我的分享
        menuItems.addAll(createShareItems(context, fileItem, false));
        //按钮 评论
        if (PermissionsManager.canPreview(itemPermissions)) {
            menuItems.add(new MenuItemBean(context.getString(R.string.comment)));
        }
        //按钮 动态
        addFeedItem(context, menuItems, fileItem);
        //是否有查看原版权限
        if (!CybezoFileCache.isYiqixieItem(fileItem) && PermissionsManager.canPreview(itemPermissions)) {
            menuItems.add(new MenuItemBean(resources.getString(R.string.originversion)));
        }
        boolean isItemOffline = NewOfflineItemService.instance().isItemOffline(fileItem.id);
        if (isItemOffline) {
            menuItems.add(new MenuItemBean(resources.getString(R.string.cancel_offline)));
        }
        boolean canDownload = PermissionsManager.canDownload(itemPermissions);
        //按钮 保存到本地 / 更新
        // 判断文件是否可以下载
        if (PermissionsManager.allPreviewableByType(Collections.singletonList((BaseItem) fileItem)) && canDownload) {
            if (NewOfflineItemService.instance().isItemOffline(fileItem.id)) {
                menuItems.add(new MenuItemBean(resources.getString(R.string.update)));
            } else {
                menuItems.add(new MenuItemBean(resources.getString(R.string.downloaded_files_tolocal)));
            }
        }
        UserInfo userInfo = SettingProvider.getContact(context);
        if (canDownload) {
            //按钮 保存源文件
            if (!CybezoFileCache.isYiqixieItem(fileItem)) {
                menuItems.add(new MenuItemBean(resources.getString(R.string.downloaded_origin_file)));
            }
            //按钮 发起审核 管理我的审核
            if (!userInfo.isPersonal_user()&&userInfo.isReviewEnable() ) {
                menuItems.add(new MenuItemBean(resources.getString(R.string.send_review)).setEnable(!fileItem.is_need_behavior_review));
                menuItems.add(new MenuItemBean(resources.getString(R.string.manage_my_review)));
            }
        }
        //按钮 关注/取消关注
        addSubscribeItem(context, menuItems, fileItem);
        if (CybezoFileCache.isPictureItem(fileItem) && PermissionsManager.canDownload(fileItem.parsePermissions()) &&
                isFileDownload) {
            boolean itemEncryptStatus = fileItem.is_encrypted;
            menuItems.add(new MenuItemBean(resources.getString(R.string.save_to_photo)).setEnable(!itemEncryptStatus));
        }
        //按钮 标签
        if (userInfo.getEnterprise() == null || !userInfo.getEnterprise().is_qiyu_share_client) {
            menuItems.add(createLabelItem(context, fileItem));
        }
        // 3.文件文件夹操作
        menuItems.addAll(createFileOperationItems(context, fileItem, true, false, true));
        return menuItems;
    }

    private static MenuItemBean createCommonUseItem(Context context, BaseItem item2) {
        if (item2.is_frequently_used) {
            return new MenuItemBean(context.getString(R.string.delete_common_use));
        } else {
            return new MenuItemBean(context.getString(R.string.set_as_common_use));
        }
    }

    private static List<MenuItemBean> createShareItems(Context context, BaseItem item, boolean isDownloadAction) {
        List<MenuItemBean> shareItems = new ArrayList<>();
        if (PermissionsManager.canShare(item.parsePermissions())) {
            //如果是下载权限，则不需要“分享”按钮
            if (!isDownloadAction) {
                shareItems.add(new MenuItemBean(context.getString(R.string.share))
                        .setEnable(!item.isShareForbidden()));
            }

            shareItems.add(new MenuItemBean(context.getString(R.string.manage_my_share))
                    .setEnable(!item.isShareForbidden()));
        }
        return shareItems;
    }

    private static void addFeedItem(Context context, List<MenuItemBean> menuItems, BaseItem fileItem) {
        if (!AppDataCache.getUserInfo().isFeedEnabled()) {
            return;
        }
        Permissions[] itemPermissions = fileItem.parsePermissions();
        boolean hasOnlyUpload = PermissionsManager.canUpload(itemPermissions) &&
                !PermissionsManager.canPreview(itemPermissions);
        if (!hasOnlyUpload) {
            menuItems.add(new MenuItemBean(context.getString(R.string.see_feeds)));
        }
    }

    private static void addSubscribeItem(Context context, List<MenuItemBean> menuItems, BaseItem fileItem) {
        if (!AppDataCache.getUserInfo().isSubscribeEnabled()) {
            return;
        }
        Permissions[] itemPermissions = fileItem.parsePermissions();
        boolean hasOnlyUpload = PermissionsManager.canUpload(itemPermissions) &&
                !PermissionsManager.canPreview(itemPermissions);
        UserInfo userInfo = AppDataCache.getUserInfo();
        boolean qyAppVisible = userInfo.getEnterprise() != null &&
                userInfo.getEnterprise().is_qiyu_share_client;
        boolean isFollow = fileItem.is_follow;
        if (!hasOnlyUpload && !qyAppVisible) {
            menuItems.add(new MenuItemBean(context.getString(isFollow ? R.string.unSubscribe : R.string.subscribe)));
        }
    }

    private static MenuItemBean createLabelItem(Context context, BaseItem item) {
        return new MenuItemBean(context.getString(R.string.label));
    }

    private static List<MenuItemBean> createFileOperationItems(Context context, BaseItem item, boolean isOperationAction,
                                                               boolean isFileDownload, boolean isFilePreview) {
        ArrayList<MenuItemBean> menuItems = new ArrayList<>();
        Permissions[] itemPermissions = item.parsePermissions();
        boolean isLockedByOther = PermissionsManager.isLockedByOther(item);
        if (item instanceof FileItem) {//文件加锁/解锁
            if (item.locked && ((FileItem) item).unlockPermit) {
                menuItems.add(new MenuItemBean(context.getString(R.string.unlock_file)));
            } else if (!item.locked && ((FileItem) item).lockEnable) {
                menuItems.add(new MenuItemBean(context.getString(R.string.lock_file)));
            }
        }

        boolean printable = false;
        if (isOperationAction) {
            if (PermissionsManager.canCopyItems(context, item)) {
                menuItems.add(new MenuItemBean(context.getString(R.string.move))
                        .setEnable(!isLockedByOther));
            }

            if (PermissionsManager.canFetchFile(itemPermissions)) {
                menuItems.add(new MenuItemBean(context.getString(R.string.copy)));
            }
        }
        if (PermissionsManager.canDeleteItems(context, item)) {
            menuItems.add(new MenuItemBean(context.getString(R.string.delete))
                    .setEnable(!isLockedByOther));
        }

        if (PermissionsManager.canEdit(itemPermissions)) {
            menuItems.add(new MenuItemBean(context.getString(R.string.rename))
                    .setEnable(!isLockedByOther));
        }
        UserInfo userInfo = AppDataCache.getUserInfo();
        if (userInfo.isSupportPrint() && isFileDownload && PermissionsManager.canDownload(item.parsePermissions())) {
            // 只有图片和PDF可以打印
            if (CybezoFileCache.isPictureItem(item) || CybezoFileCache.isPdfItem(item)) {
                MenuItemBean itemBean = new MenuItemBean(context.getString(R.string.print));
                itemBean.setEnable(true);
                itemBean.setEnable(itemBean.enable && !item.is_encrypted ? true : printable);
                menuItems.add(itemBean);
            }
        }
        menuItems.add(new MenuItemBean(context.getString(R.string.property)));
        return menuItems;
    }

    public static ArrayList<MenuItemBean> createUnzipItem(Context context, FileItem unzipItem, ZipInnerItem zipInnerItem) {
        ArrayList<MenuItemBean> menuItems = new ArrayList<>();
        Permissions[] itemPermissions = unzipItem.parsePermissions();
        menuItems.add(new MenuItemBean(context.getString(R.string.unzip)).setEnable(PermissionsManager.canDownload(itemPermissions) && !unzipItem.is_encrypted));
        return menuItems;
    }
}

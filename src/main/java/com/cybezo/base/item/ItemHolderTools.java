package com.cybezo.base.item;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.SpaceType;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.widget.view.AutoFitPathTextView;

import java.util.ArrayList;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.Processable;

public class ItemHolderTools {

    public static void setItemName(Context context, final BaseItem item, TextView tvName) {
        if (tvName == null) return;
        tvName.setText(item.name);

    }

    public static void setItemDescription(Context context, final BaseItem item, TextView tvDesc, boolean showNoPermission) {
        if (tvDesc == null) return;
        if (item != null)
            if (showNoPermission) {
                tvDesc.setText(R.string.no_permission_item_desc);
            } else if (item.isIn_trash()) {
                tvDesc.setText(context.getString(R.string.delete_at_sometime, TimeUtils.formatRelativeDateTime(context.getResources(), item.deleted_at) + ", " + SystemHelper.formatFileSize(item.size)));
            } else {
                StringBuilder descBuilder = new StringBuilder();
                if (item.modified_at != 0) {
                    descBuilder.append(TimeUtils.formatRelativeDateTime(context.getResources(), item.modified_at));
                    descBuilder.append(", ");
                } else if (item.created_at != 0) {
                    descBuilder.append(TimeUtils.formatRelativeDateTime(context.getResources(), item.created_at));
                    descBuilder.append(", ");
                }
                descBuilder.append(SystemHelper.formatFileSize(item.size));
                tvDesc.setText(descBuilder.toString());
            }
    }

    public static void setItemIcon(Context context, final BaseItem item, ImageView ivIcon, boolean isNoPermission) {
        if (ivIcon == null) return;
        if (item == null) {
            ivIcon.setImageResource(R.drawable.vector_type_file_default);
        } else {
            if (isNoPermission) {
                ivIcon.setImageResource(R.drawable.vector_type_file_no_permission);
            } else {
                int fileTypeResId = ImageLoaderHelper.getFileTypeIconRes(FileIconUtils.getItemFileType(item));
                if (item instanceof FileItem && FileIconUtils.supportsThumbnail(context, item)) {
                    ImageLoaderHelper.getInstance(context).displayThumbnail(ivIcon, ((FileItem) item).getFile_version_key(), item.id, fileTypeResId);
                } else {
                    ImageLoaderHelper
                            .getInstance(context)
                            .cancelDisplay(ivIcon);
                    ivIcon.setImageResource(fileTypeResId);
                }
            }
        }
    }

    public static void setItemIconForSize(Context context, final BaseItem item, final ImageView ivIcon, long showSize, boolean isNoPermission) {
        if (ivIcon == null) return;
        if (item == null) {
            ivIcon.setImageResource(R.drawable.vector_type_file_default);
        } else {
            if (isNoPermission) {
                ivIcon.setImageResource(R.drawable.vector_type_file_no_permission);
            } else {
                int fileTypeResId = ImageLoaderHelper.getFileTypeIconRes(FileIconUtils.getItemFileType(item));
                if (item instanceof FileItem && FileIconUtils.supportsThumbnail(context, item)) {
                    if (showSize > 0) {
                        ImageLoaderHelper.getInstance(context).displayReviewImage(ivIcon, ((FileItem) item).getFile_version_key(), item.id, showSize, PreviewType.Category.image_64, fileTypeResId);
                    } else {
                        ImageLoaderHelper.getInstance(context).displayThumbnail(ivIcon, ((FileItem) item).getFile_version_key(), item.id, fileTypeResId);
                    }
                } else {
                    ImageLoaderHelper
                            .getInstance(context)
                            .cancelDisplay(ivIcon);
                    ivIcon.setImageResource(fileTypeResId);
                }
            }
        }
    }

    public static void setRecentItemPath(Context context, RecentItem recentItem, AutoFitPathTextView uPath, boolean isNoPermission) {
        if (recentItem.getFileItem() == null) {
            uPath.setText(context.getString(R.string.no_permission_item_desc));
        } else {
            setItemPath(context, recentItem.getFileItem(), uPath, isNoPermission);
        }
    }

    public static void setItemPath(Context context, final BaseItem item, AutoFitPathTextView uPath, boolean isNoPermission) {
        if (uPath == null) return;
        if (isNoPermission) {
            uPath.setText(context.getString(R.string.no_permission_item_desc));
        } else {
            SpaceType full_space = item.full_space;
            List<BaseItem> paths = item.path;
            if (paths != null && full_space != null) {
                ArrayList<String> pathNames = new ArrayList<>();
                pathNames.add(getSpaceTypeName(context, full_space));
                for (BaseItem temp : paths) {
                    if (temp != null)
                        pathNames.add(temp.name);
                }
                uPath.setFontAndSeparator("fonts/arrow_route.ttf", context.getString(R.string.arrow_route_font));
                uPath.setPath(pathNames);
            }
        }
    }

    public static void setItemLocation(Context context, BaseItem item, View container, TextView tvLocation, boolean withAt, boolean isNoPermission) {
        if (tvLocation == null) return;
        if (item == null || isNoPermission) {
            tvLocation.setText(context.getString(R.string.no_permission_item_desc));
        } else {
            String location;
            List<BaseItem> paths = item.getPath();
            if (item.getParent_folder_id() <= 0 || paths == null || paths.isEmpty()) {
                SpaceType space = item.full_space;
                location = getSpaceTypeName(context, space);
            } else {
                location = paths.get(paths.size() - 1).name;
            }
            if (TextUtils.isEmpty(location)) {
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(View.VISIBLE);
                String temp = context.getString(R.string.at_where, location);
                if (withAt) {
                    CharSequence span = SpannableHelper.applyColorSpan(temp, location, ContextCompat.getColor(context, R.color.application_theme_color));
                    tvLocation.setText(span);
                } else {
                    tvLocation.setText(temp);
                }
            }
        }
    }

    public static String getSpaceTypeName(Context context, SpaceType space) {
        if (space != null) {
            Resources resources = context.getResources();
            String spaceType = space.type;

            if (AppDataCache.getUserInfo() != null && AppDataCache.getUserInfo().getEnterprise().is_qiyu_share_client
                    && (SpaceType.Type.department_space.name().equals(spaceType)
                    || SpaceType.Type.personal_space.name().equals(spaceType)
                    || SpaceType.Type.collab_space.name().equals(spaceType))) {
                return AppDataCache.getUserInfo().getEnterprise().getName();
            }

            if (SpaceType.Type.department_space.name().equals(spaceType)) {
                if (space.department != null) {
                    return space.department.getName();
                }
            } else
                // external space
                if (SpaceType.Type.external_space.name().equals(spaceType)) {
                    if (space.enterprise != null) {
                        return space.enterprise.name;
                    } else {
                        if (space.user != null) {
                            return space.user.getName();
                        }
                    }
                } else
                    // personal space
                    if (SpaceType.Type.personal_space.name().equals(spaceType)) {
                        return resources.getString(SettingProvider.getContact(context).isPersonal_user() ? R.string.my_files : R.string.personal_files);
                    } else
                        // collab space
                        if (SpaceType.Type.collab_space.name().equals(spaceType)) {
                            return context.getString(R.string.collab_about_me);
                        } else
                            // offline
                            if (SpaceType.Type.offline_space.name().equals(spaceType)) {
                                return context.getString(R.string.menu_downloaded_files);
                            } else if (SpaceType.Type.trash_space.name().equals(spaceType)) {
                                return context.getString(R.string.menu_trash);
                            }
        }
        return "";
    }

    public static void setItemPreviewThumbnail(Context context, UserInfo info, final BaseItem item, final ImageView ivThumbnail, Processable task) {
        if (ivThumbnail == null) return;
        ivThumbnail.setVisibility(View.INVISIBLE);
        ivThumbnail.setTag(item);
        if (item != null && !item.isFolder() && item instanceof FileItem) {
            if (CybezoFileCache.isPdfItem(item)
                    || (CybezoFileCache.isPictureItem(item))
                    || (CybezoFileCache.isVideoItem(item)) && info.isVideoPreviewEnable()
                    || (CybezoFileCache.isAudioItem(item) && info.isAudioPreviewEnable())) {
                TaskBuilder.getExecuter().submit(task);
                return;
            }
        }
        ivThumbnail.setTag(null);
    }

    public static void setViewsAlpha(boolean disable, View... viewArray) {
        float v = disable ? 0.2f : 1f;
        for (View view : viewArray) {
            if (view != null)
                view.setAlpha(v);
        }
    }
}

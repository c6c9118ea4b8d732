/*
 * List row holder for a file or folder inside a review. It looks up its thumbnail, name, content
 * and date views once, then fills the name and icon for each bound item. Files can show a
 * thumbnail that is requested with the review id, while folders and files without thumbnail
 * support show their file-type icon. The date view also serves as a status line for completed,
 * no-permission and permission-description tips.
 */
package com.cybezo.review.delegate;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.nwafu.R;
import com.cybezo.service.permission.PermissionsManager;

public class ReviewFileInfoHolder extends BaseItemHolder {

    public ImageView thumbnail;
    public TextView nameView;
    public TextView contentView;
    public TextView dateView;

    public Context context;
    public BaseItem item;
    public long reviewId;

    /**
     * findViewById returns null for ids absent from the inflated layout, which is why every later
     * use of these views checks for null. The review id is kept so that thumbnail requests go
     * through the review-scoped loader.
     */
    public ReviewFileInfoHolder(Context context, View view, long reviewId) {
        super(view);
        this.context = context;
        thumbnail = (ImageView) view.findViewById(R.id.album_thumb);
        nameView = (TextView) view.findViewById(R.id.album_name);
        contentView = (TextView) view.findViewById(com.cybezo.msg.R.id.album_content);
        dateView = (TextView) view.findViewById(R.id.album_date);
        this.reviewId = reviewId;
    }

    /**
     * A null item is still stored and the more control is still hidden. A BaseItem that is neither
     * a FileItem nor a FolderItem only gets its name set, and the thumbnail view is left as it
     * was.
     */
    public void bindItem(BaseItem item) {
        this.item = item;
        if (item != null) {
            if (nameView != null) {
                nameView.setText(item.name);
            }
            if (item instanceof FileItem) {
                bindFileThumb((FileItem) item);
            } else if (item instanceof FolderItem) {
                bindFolderThumb((FolderItem) item);
            }
        }
        setMoreVisible(false);
    }

    public void showCompletedTip() {
        if (dateView != null)
            dateView.setText(context.getString(com.cybezo.msg.R.string.tips_completed_review_file));
    }

    public void showNoPermissionTip() {
        if (dateView == null)
            return;
        dateView.setText(context.getString(com.cybezo.msg.R.string.tips_nopermission_review_file));
    }

    public void bindPermissionTip(BaseItem item) {
        if (dateView != null) {
            // ItemHolderTools writes the description and is told whether the item is missing
            // permissions, after which the line is forced visible.
            ItemHolderTools.setItemDescription(context, item, dateView, PermissionsManager.isMissingPermissions(item));
            dateView.setVisibility(View.VISIBLE);
        }

    }

    protected void bindFileThumb(FileItem item) {
        if (thumbnail != null) {
            String key = item.getFile_version_key();
            if (item.isSmall_thumbnail_generated()) {
                key = item.getFile_version_key();
            }
            int defaultIcon = ImageLoaderHelper.getFileTypeIconRes(FileIconUtils.getItemFileType(item));
            // Supported types load a 64-size preview keyed by version key, item id and review id,
            // with the type icon as fallback. Unsupported types cancel any pending load first, so
            // an earlier request on this view cannot overwrite the icon.
            if (FileIconUtils.supportsThumbnail(context, item)) {
                ImageLoaderHelper.getInstance(context).displayReviewImage(thumbnail, key, item.id, reviewId, PreviewType.Category.image_64, defaultIcon);
            } else {
                ImageLoaderHelper.getInstance(context).cancelDisplay(thumbnail);
                thumbnail.setImageResource(defaultIcon);
            }

        }
    }


    protected void bindFolderThumb(FolderItem item) {
        if (thumbnail != null) {
            int defaultIcon = ImageLoaderHelper.getFileTypeIconRes(FileIconUtils.getItemFileType(item));
            // The pending load is cancelled before the icon is set for the same reason as with
            // files: a late image must not replace the folder icon.
            ImageLoaderHelper.getInstance(context).cancelDisplay(thumbnail);
            thumbnail.setImageResource(defaultIcon);
        }
    }
}

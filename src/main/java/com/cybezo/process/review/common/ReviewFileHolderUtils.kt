package com.cybezo.process.review.common

import android.content.Context
import android.widget.ImageView
import com.cybezo.base.baseutils.FileIconUtils
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper
import com.cybezo.model.item.PreviewType
import com.cybezo.model.process.review.ReviewFileItem

class ReviewFileHolderUtils {
    companion object {
        /**
         * 获取缩略图
         */
        fun loadThumbnail(context: Context, ivThumb: ImageView, item: ReviewFileItem, versionId: Long) {
            val tempId = ImageLoaderHelper.getFileTypeIconRes(FileIconUtils.getFileTypeByName(item.name))
            if (FileIconUtils.supportsThumbnail(context, item.convertToReviewFileItem())) {
                if (versionId < 0 || item.id < 0) {
                    ImageLoaderHelper.getInstance(context).displayCategoryImage(ivThumb, item.file_version_key, item.source_item_id, PreviewType.Category.image_64, tempId)
                } else {
                    ImageLoaderHelper.getInstance(context).displayReviewImage(ivThumb, item.file_version_key, item.id, versionId, PreviewType.Category.image_64, tempId)
                }
            } else {
                ivThumb.setImageResource(tempId)
            }
        }

        fun setFileIcon(ivThumb: ImageView, item: ReviewFileItem) {
            ivThumb.setImageResource(ImageLoaderHelper.getFileTypeIconRes(FileIconUtils.getFileTypeByName(item.name)))

        }
    }
}

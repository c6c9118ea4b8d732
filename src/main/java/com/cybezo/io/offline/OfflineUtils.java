/*
 * Builds the names and paths of offline cached copies of file items, and picks the preview
 * category an item is stored under offline. getOfflinePath puts the offline cache directory in
 * front of the name from buildFileName, and resolveCategory consults HDUtils for images that have
 * a cached high-definition copy.
 */
package com.cybezo.io.offline;

import com.cybezo.io.hd.HDUtils;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

import java.io.File;

public class OfflineUtils {
    /**
     * Read once from CybezoFileCache when the class loads.
     */
    public static final String cacheDir = CybezoFileCache.getOfflineCacheDir();

    public static String getOfflinePath(FileItem fileItem, PreviewType.Category category) {
        return cacheDir + "/" + buildFileName(fileItem, category);
    }

    public static String buildFileName(FileItem fileItem, PreviewType.Category category) {
        // For item id 42, category video and version key v3 this gives 42_video_v3, or
        // _42_video_v3 when HDUtils reports HD support; pdf and pdf_enc names never get the
        // leading underscore.
        return category == PreviewType.Category.pdf
                || category == PreviewType.Category.pdf_enc
                ? fileItem.getItemId()
                + "_"
                + category.name()
                + "_"
                + fileItem.getFile_version_key()
                : (isHd(fileItem)
                ? "_"
                : "")
                + fileItem.getItemId()
                + "_" + category.name()
                + "_" + fileItem.getFile_version_key();
    }

    /**
     * 由原始类型转换为支持加密的类型
     *
     * @param file 原始数据
     * @return category
     */
    public static PreviewType.Category resolveCategory(FileItem file) {
        PreviewType.Category sourceCategory;
        try {
            // Unknown names make valueOf throw IllegalArgumentException, which maps the item to
            // other.
            sourceCategory = PreviewType.Category.valueOf(file.getPreview_category());
        } catch (IllegalArgumentException e) {
            return PreviewType.Category.other;
        }

        // Both document kinds resolve to pdf_enc.
        if (sourceCategory.equals(PreviewType.Category.pdf) || sourceCategory.equals(PreviewType.Category.pdf_enc)) {
            //文档
            return PreviewType.Category.pdf_enc;
        } else if (sourceCategory.equals(PreviewType.Category.video)) {
            //视频
            return PreviewType.Category.video;
        } else if (sourceCategory.equals(PreviewType.Category.audio)) {
            //音乐
            return PreviewType.Category.audio;
        } else if (sourceCategory.equals(PreviewType.Category.image) || sourceCategory.equals(PreviewType.Category.image_1024)) {
            //图片：有高清缓存时使用高清类型
            if (HDUtils.INSTANCE.hasCachedHdImage(file)) {
                // Images with a cached HD copy take the category HDUtils reports for it; the rest
                // fall back to image_1024.
                return HDUtils.INSTANCE.getCachedHdCategory(file);
            } else {
                return PreviewType.Category.image_1024;
            }
        } else {
            //其他类型文件，自定类型
            return sourceCategory;
        }
    }


    private static boolean isHd(FileItem fileItem) {
        return HDUtils.INSTANCE.hasHdSupport(fileItem);
    }


    public static String joinPath(String parent, String child) {
        // Uses the platform separator, while getOfflinePath always inserts "/".
        return parent + File.separator + child;
    }
}

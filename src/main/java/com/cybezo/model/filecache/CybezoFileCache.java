package com.cybezo.model.filecache;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.config.CybezoConfiguration;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

import java.io.File;
import java.io.IOException;

public class CybezoFileCache {

    private static final int MAXSIZE = 200 * 1024 * 1024;
    private static final int MIN_SIZE = 20 * 1024 * 1024;


    public static void clean(Context context) {
        String filePath = context.getFilesDir().getPath();

        long calcCacheSize = calcCacheSize(context);
        long avbalibTotal = getRomAvailableSize();
        AppDebug.debug("CybezoFileCache", " ================================>>>>>>>>> calcCacheSize " + calcCacheSize + " avbalibTotal " + avbalibTotal);
        AppDebug.debug("CybezoFileCache", " ================================>>>>>>>>> CybezoConfiguration.CYBEZO_CACHE_ROOT " + CybezoConfiguration.CYBEZO_CACHE_ROOT);
        if (calcCacheSize >= MAXSIZE || (CybezoConfiguration.CYBEZO_CACHE_ROOT != null && CybezoConfiguration.CYBEZO_CACHE_ROOT.equals(filePath) && avbalibTotal < MIN_SIZE)) {
            new CleanCybezoCacheFolder().start();
        }
    }

    public static String initCybezoCacheRoot(Context context) {
        long totallibTotal = getRomTotalSize();
        if (totallibTotal > 1048576000L) {
            return context.getFilesDir().getPath();
        }
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File cybezoCacheRootFile = context.getExternalFilesDir(null);
                if (cybezoCacheRootFile != null) {
                    return cybezoCacheRootFile.getPath();
                }
            }
        } catch (Exception ignored) {
        }
        return Environment.getExternalStorageDirectory().getPath();

    }

    /**
     * 获取总大小
     */
    private static long getRomTotalSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return statFs.getBlockSizeLong() * statFs.getBlockCountLong();
        } else {
            return (long) statFs.getBlockSize() * statFs.getBlockCount();
        }
    }

    /**
     * 获取可用大小
     */
    private static long getRomAvailableSize() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return statFs.getBlockSizeLong() * statFs.getAvailableBlocksLong();
        } else {
            return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
        }
    }

    public static String getLatestVersion(Context context, long entId) {
        String dir = getAbsCybezoCache(CybezoConfiguration.DEFAULT_CACHE_DIR + "/" + entId);
        final File file = new File(dir);
        if (file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                File recentModifyVersionFolder = null;
                for (File versionFolder : files) {
                    if (recentModifyVersionFolder == null || recentModifyVersionFolder.lastModified() < versionFolder.lastModified()) {
                        recentModifyVersionFolder = versionFolder;
                    }
                }
                if (recentModifyVersionFolder != null) {
                    File[] userFolderList = recentModifyVersionFolder.listFiles();
                    if (userFolderList != null && userFolderList.length > 0) {
                        return userFolderList[0].getAbsolutePath();
                    }
                }
            }
        }
        return null;
    }

    public static String getVoiceFileName(String mgsId) {
        return mgsId + ".ogg";
    }

    /**
     * 是否是图片类型文件
     */
    public static boolean isPictureItem(BaseItem baseItem) {
        boolean result = false;
        if (baseItem instanceof FileItem) {
            FileItem fileItem = (FileItem) baseItem;
            result = isPictureItem(fileItem.getPreview_category());
        }
        return result;
    }

    public static boolean isYiqixieItem(BaseItem baseItem) {
        boolean result = false;
        if (baseItem instanceof FileItem) {
            FileItem fileItem = (FileItem) baseItem;
            result = isYiqixieItem(fileItem.getPreview_category());
        }
        return result;
    }

    /**
     * 是否是图片类型文件
     */
    public static boolean isPictureItem(String category) {
        return PreviewType.Category.image.name().equals(category)
                || PreviewType.Category.image_64.name().equals(category)
                || PreviewType.Category.image_128.name().equals(category)
                || PreviewType.Category.image_256.name().equals(category)
                || PreviewType.Category.image_1024.name().equals(category)
                || PreviewType.Category.image_2048.name().equals(category)
                || PreviewType.Category.image_video_720.name().equals(category)
                || PreviewType.Category.image_originalsize.name().equals(category);
    }

    public static boolean isYiqixieItem(String category) {
        return PreviewType.Category.yiqixie.name().equals(category);
    }

    /**
     * 是视频类型文件
     */
    public static boolean isVideoItem(BaseItem baseItem) {
        boolean result = false;
        if (baseItem instanceof FileItem) {
            String category = ((FileItem) baseItem).getPreview_category();
            result = isVideoItem(category);
        }
        return result;
    }

    /**
     * 是音频类型文件
     */
    public static boolean isAudioItem(BaseItem baseItem) {
        boolean result = false;
        if (baseItem instanceof FileItem) {
            String category = ((FileItem) baseItem).getPreview_category();
            result = isAudioItem(category);
        }
        return result;
    }

    /**
     * 是网页类型文件
     */
    public static boolean isWebItem(BaseItem baseItem) {
        boolean result = false;
        if (baseItem instanceof FileItem) {
            String category = ((FileItem) baseItem).getPreview_category();
            result = isWebItem(category);
        }
        return result;
    }

    /**
     * 是否是压缩包
     */
    public static boolean isZipItem(BaseItem baseItem) {
        boolean result = false;
        if (baseItem instanceof FileItem) {
            String category = ((FileItem) baseItem).getPreview_category();
            result = isZipItem(category);
        }
        return result;
    }


    public static boolean isPPTSuffix(String fileName) {
        String suffix = CybezoFileCache.getFileSuffix(fileName);
        return suffix != null && ("ppt".equals(suffix.toLowerCase()) || "pptx".equals(suffix.toLowerCase()));
    }

    /**
     * 是PDF类型文件
     */
    public static boolean isPdfItem(BaseItem baseItem) {
        boolean result = false;
        if (baseItem instanceof FileItem) {
            FileItem fileItem = (FileItem) baseItem;
            if (fileItem.previewStatus != null) {
                result = isPdfItem(fileItem.previewStatus.category);
            } else {
                result = isPdfItem(fileItem.getPreview_category());
            }
        }
        return result;
    }

    /**
     * 是否是pdf type
     */
    public static boolean isPdfItem(String category) {
        return PreviewType.Category.pdf.name().equals(category)
                || PreviewType.Category.pdf_enc.name().equals(category);
    }

    /**
     * 是否是视频 type
     */
    public static boolean isVideoItem(String category) {
        return PreviewType.Category.video.name().equals(category);
    }

    /**
     * 是否是音频 type
     */
    public static boolean isAudioItem(String category) {
        return PreviewType.Category.audio.name().equals(category);
    }

    /**
     * 是否是网页类型 type
     */
    public static boolean isWebItem(String category) {
        return PreviewType.Category.yiqixie.name().equals(category)
                || PreviewType.Category.wps.name().equals(category)
                || PreviewType.Category.coedit.name().equals(category);
    }

    /**
     * 是否是压缩包 type
     */
    public static boolean isZipItem(String category) {
        return PreviewType.Category.compress.name().equals(category);
    }

    public static boolean isPictureFile(String filePath) {
        if (SystemHelper.fileExists(filePath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            if (options.outHeight > 0 && options.outWidth > 0) {
                return true;
            }

        }
        return false;
    }



    public static String getFileSuffix(String fileName) {
        if (fileName != null) {
            int lastIndexOf = fileName.lastIndexOf(".");
            if (lastIndexOf >= 0) {
                return fileName.substring(lastIndexOf + 1).trim();
            }
        }
        return null;
    }

    public static boolean updateModified(String path) {
        File file = new File(path);
        return file.exists() && file.setLastModified(System.currentTimeMillis());
    }

    public static String getOfflineCacheDir() {
        return getAbsCybezoCache(CybezoConfiguration.DEFAULT_CACHE_DIR);
    }


    public static String getCybezoPhotoDir() {
        return getExternalStorageCache(CybezoConfiguration.CYBEZO_PHOTO);
    }

    public static String getCybezoDownloadPath() {
        return getExternalStorageCache(CybezoConfiguration.CYBEZO_DOWNLOAD);
    }

    public static String getCybezoUpdateFolderPath() {
        return getExternalStorageCache(CybezoConfiguration.ENTERPRISE_INFO + File.separator + "update");
    }

    public static String getCybezoTemp() {
        return getAbsCybezoCache(CybezoConfiguration.CYBEZO_TEMP);
    }

    public static String getCybezoDownloadTemp() {
        return getAbsCybezoCache(CybezoConfiguration.CYBEZO_DOWNLOAD_TEMP);
    }

    public static String getViewerCacheDir() {
        return getAbsCybezoCache(CybezoConfiguration.VIEWER_CACHE_DIR);
    }

    public static String getExternalCacheDir(Context context) {
        return getExternalStorageDataCache(context, CybezoConfiguration.VIEWER_CACHE_DIR);
    }

    public static String getCybezoCache() {
        return getAbsCybezoCache(CybezoConfiguration.ENTERPRISE_INFO);
    }


    public static String getPreviewCache() {
        return getCybezoCache() + "/previewcache";
    }

    public static String getDocumentScanCache() {
        return getCybezoCache() + File.separator + "document_scan";
    }

    public static String getVoiceCommentDir() {
        return getAbsCybezoCache(CybezoConfiguration.COMMENT_VOICE_DIR);
    }

    public static String getCybezoLogPath() {
        return getExternalStorageCache(CybezoConfiguration.CYBEZO_LOG);
    }

    public static String getAbsCybezoCache(String dirName) {
        if (CybezoConfiguration.CYBEZO_CACHE_ROOT != null) {
            String absCybezoRoot = CybezoConfiguration.CYBEZO_CACHE_ROOT + "/" + dirName;
            File rootFile = new File(absCybezoRoot);
            if (!rootFile.exists()) {
                try {
                    SystemHelper.makeDirs(rootFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return absCybezoRoot;
        } else {
            return getExternalStorageCache(dirName);
        }
    }

    public static String getExternalStorageCache(String dirName) {
        String filePath = dirName;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            filePath = Environment.getExternalStorageDirectory().getPath() + "/" + dirName;
        }
        if (!SystemHelper.fileExists(filePath)) {
            try {
                SystemHelper.makeDirs(new File(filePath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return filePath;
    }

    public static String getExternalStorageDataCache(Context context, String dirName) {
        String filePath = dirName;
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                File externalPrivateCacheDirFile = context.getExternalCacheDir();
                if (externalPrivateCacheDirFile != null) {
                    filePath = externalPrivateCacheDirFile.getAbsolutePath() + File.separator + dirName;
                }
            }
            if (!SystemHelper.fileExists(filePath)) {
                SystemHelper.makeDirs(new File(filePath));
            }
        } catch (Exception ignored) {
        }
        return filePath;
    }


    /**
     * 根据key 名称查找下载文件中有这个文件
     */
    public static String getCybezoDownloadNameByKey(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        File downFile = new File(getCybezoDownloadPath());
        if (downFile.exists() && downFile.isDirectory()) {
            String[] fileArray = downFile.list();
            if (fileArray != null) {
                for (String tempPath : fileArray) {

                    if (!TextUtils.isEmpty(tempPath) && tempPath.startsWith(name)) {
                        return tempPath;
                    }
                }
            }

        }
        return null;
    }

    /**
     * 删除某个指定文件下为"._"文件<br/>
     */
    public static synchronized void deleteCachedTmpFile(String path) {
        String filePath = SystemHelper.getParentPath(path);
        File file = new File(filePath);
        if (file.exists() && file.isDirectory()) {
            File[] tmpFiles = file.listFiles();
            if (tmpFiles != null && tmpFiles.length > 0) {
                for (File tmpFile : tmpFiles) {
                    String absolutePath = tmpFile.getAbsolutePath();
                    String name = SystemHelper.getFileName(absolutePath);
                    if (name.startsWith("._")) {
                        SystemHelper.deleteFile(tmpFile);
                    }
                }
            }
        }
    }

    public static String getSavedFileName(String serverFileName, String postfix, int index) {
        StringBuilder fileName = new StringBuilder(serverFileName);
        if (index != 0) {
            fileName.append("(");
            fileName.append(index);
            fileName.append(")");
        }
        if (postfix == null || "".equals(postfix) || !"gif".equals(postfix.toLowerCase()) && !"jpg".equals(postfix.toLowerCase())) {
            postfix = "jpg";
        }
        String normlizePath = CybezoFileCache.getCybezoPhotoDir() + "/" + fileName.toString() + "." + postfix;
        if (SystemHelper.fileExists(normlizePath)) {
            return getSavedFileName(serverFileName, postfix, index + 1);
        }
        return normlizePath;

    }

    public static void cleanCacheDir(boolean isLogout) {

        SystemHelper.deleteFile(getViewerCacheDir());
        SystemHelper.deleteFile(getPreviewCache());
        SystemHelper.deleteFile(getDocumentScanCache());
        SystemHelper.deleteFile(getVoiceCommentDir());
        SystemHelper.deleteFile(getCybezoTemp());
        SystemHelper.deleteFile(getCybezoDownloadTemp());
        //退出登录时候删除
        if (isLogout) {
            SystemHelper.deleteFile(getOfflineCacheDir());
        }

    }

    public static void cleanTempCache() {
        SystemHelper.deleteFile(getCybezoTemp());
    }


    /**
     * 计算缓存目录总大小
     */
    public static long calcCacheSize(Context context) {
        long cacheSize = 0;
        try {
            cacheSize += SystemHelper.getFileSize(getViewerCacheDir());
            cacheSize += SystemHelper.getFileSize(getVoiceCommentDir());
            cacheSize += SystemHelper.getFileSize(getPreviewCache());
            cacheSize += SystemHelper.getFileSize(getCybezoDownloadTemp());
            cacheSize += SystemHelper.getFileSize(getDocumentScanCache());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cacheSize;
    }

    /**
     * 保存图片于到手机图库，以及通知手机图库
     */
    public static boolean savePictureToPhoto(Context context, String imageUrl, String fileName) {
        try {
            //保存图片
            String savedFileName = CybezoFileCache.getSavedFileName(SystemHelper.getFileNameWithoutExtension(fileName), SystemHelper.getFileFormat(fileName), 0);
            CybezoFileCache.saveToPhoto(imageUrl, savedFileName);
            //通知图库更新
            SystemHelper.notifyMediaScanner(context, savedFileName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void saveToPhoto(String imageUrl, String savePath) throws Exception {
        SystemHelper.copyFile(imageUrl, savePath);
    }

}

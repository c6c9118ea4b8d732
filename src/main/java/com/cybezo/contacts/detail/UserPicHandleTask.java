/*
 * A background job that turns a source image into a profile photo file. It decodes a downsampled
 * copy, rotates it by the degree read from the source, and saves it to a fixed file in the viewer
 * cache directory. process returns the output path, and onResult passes it to onPhotoReady.
 * onPhotoReady is empty here and is meant to be overridden.
 */
package com.cybezo.contacts.detail;

import android.graphics.Bitmap;

import com.cybezo.ext.utils.ImageUtil;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.ext.utils.Utils;
import com.cybezo.model.filecache.CybezoFileCache;

import java.io.File;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class UserPicHandleTask extends BaseProcessable {
    private String outputPath;
    private String sourcePath;

    @Override
    protected Object process(ProcessParam param) throws Exception {
        return createProfilePhoto(param);
    }

    @Override
    protected void onResult(ProcessParam params, Object data) {
        onPhotoReady(params, (String) data);
    }

    public UserPicHandleTask(String sourcePath) {
        this.sourcePath = sourcePath;
        // The file name is fixed, so each run overwrites the previous photo.
        this.outputPath = CybezoFileCache.getViewerCacheDir() + File.separator + "photo_profile.jpg";
    }

    protected String createProfilePhoto(ProcessParam param) {
        Bitmap bmp = null;
        Bitmap copyBmp = null;
        try {
            // The old file is deleted first, so an early return leaves no earlier photo in place.
            SystemHelper.deleteFile(this.outputPath);
            int rotation = ImageUtil.getRotateDegree(this.sourcePath);
            // The bitmap is decoded downsampled toward 512 by 512 to limit memory use.
            copyBmp = ImageUtil.decodeSampledBitmap(this.sourcePath, 512, 512);
            // If decode or rotation yields null, null is returned and onPhotoReady receives a null
            // path.
            if (copyBmp == null) {
                return null;
            }
            bmp = ImageUtil.rotateBitmap(copyBmp, rotation);
            if (bmp == null) {
                return null;
            }
            Utils.saveBitmap(this.outputPath, bmp);
        } catch (Exception e) {
            // An exception is only printed. Execution then falls through and still returns
            // outputPath.
            e.printStackTrace();
        } finally {
            // Both bitmaps are released in finally, which covers the early null returns and the
            // exception path too.
            ImageUtil.recycleBitmap(bmp);
            ImageUtil.recycleBitmap(copyBmp);
        }
        return this.outputPath;
    }

    protected void onPhotoReady(ProcessParam param, String path) {
    }
}

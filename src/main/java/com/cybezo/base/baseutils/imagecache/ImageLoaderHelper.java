/*
 * Loads images into views through Glide, and builds the preview and profile-picture URLs it loads
 * from. One lazily created instance holds the application context and, when built, replaces
 * Glide's GlideUrl loader with an OkHttp-based factory. The instance display methods compute a URL
 * and pass it to display, which adds the placeholder and error image and a target that ignores
 * null bitmaps. Static helpers render file-type vector drawables into bitmaps. reset empties
 * Glide's memory cache on the main thread and its disk cache on a background thread.
 */
package com.cybezo.base.baseutils.imagecache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestOptions;
import com.cybezo.base.R;
import com.cybezo.image.listener.ImageLoadingListener;
import com.cybezo.image.target.CustomBaseTarget;
import com.cybezo.image.target.CustomImageTarget;
import com.cybezo.model.FileType;
import com.cybezo.model.item.PreviewType;
import com.cybezo.net.scene.NetUrl;
import com.cybezo.net.serverconfig.ServiceConfig;

import java.io.InputStream;

public class ImageLoaderHelper {
    /**
     * reset clears caches but leaves this field set, so the loader replacement is made only once
     * per process.
     */
    private static ImageLoaderHelper instance;
    private final Context context;

    private ImageLoaderHelper(Context context) {
        // Keeping the application context means the singleton holds no activity.
        this.context = context.getApplicationContext();
        Glide.get(this.context).getRegistry().replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
    }

    /**
     * Only the first caller's context is used; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized ImageLoaderHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderHelper(context);
        }
        return instance;
    }

    /**
     * Glide requires clearMemory on the main thread and clearDiskCache off it, hence the two
     * different threads. Nothing happens if no instance exists yet.
     */
    public static synchronized void reset() {
        if (instance == null) {
            return;
        }
        final Glide glide = Glide.get(instance.context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                glide.clearMemory();
            }
        });
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                glide.clearDiskCache();
            }
        });
    }

    /**
     * Returns null when there is no key, so the view falls back to its default image. Otherwise it
     * appends user/profile_pic and the user id to the API URL, then adds profile_pic_key as a
     * query parameter.
     */
    public static String getProfilePicUrl(String profilePicKey, long userId) {
        if (TextUtils.isEmpty(profilePicKey)) {
            return null;
        }
        return Uri.parse(new NetUrl(ServiceConfig.getApiUrl()).append("user/profile_pic").append(String.valueOf(userId)).build())
                .buildUpon().appendQueryParameter("profile_pic_key", profilePicKey).build().toString();
    }

    /**
     * Several types share icons: folder and persional_folder both map to the personal-folder
     * drawable. Unlisted types get the default file icon, and a null fileType throws at the
     * switch.
     */
    public static int getFileTypeIconRes(FileType fileType) {
        switch (fileType) {
            case folder:
            case persional_folder:
                return R.drawable.vector_type_folder_personal;
            case collab_folder:
                return R.drawable.vector_type_folder_collab_inside;
            case external_collab_folder:
                return R.drawable.vector_type_folder_collab_external;
            case shared_folder:
                return R.drawable.vector_type_folder_shared;
            case department_folder:
                return R.drawable.vector_type_folder_department;
            case cad:
                return R.drawable.vector_type_file_cad;
            case ps:
                return R.drawable.vector_type_file_ps;
            case ai:
                return R.drawable.vector_type_file_ai;
            case video:
                return R.drawable.vector_type_file_video;
            case audio:
                return R.drawable.vector_type_file_audio;
            case word:
                return R.drawable.vector_type_file_word;
            case excel:
                return R.drawable.vector_type_file_excel;
            case csv:
                return R.drawable.vector_type_file_csv;
            case ppt:
                return R.drawable.vector_type_file_ppt;
            case visio:
                return R.drawable.vector_type_file_visio;
            case pdf:
                return R.drawable.vector_type_file_pdf;
            case img:
                return R.drawable.vector_type_file_img;
            case rar:
                return R.drawable.vector_type_file_rar;
            case html:
                return R.drawable.vector_type_file_html;
            case text:
                return R.drawable.vector_type_file_text;
            case ydoc:
                return R.drawable.vector_type_file_ydoc;
            case yxls:
                return R.drawable.vector_type_file_yxls;
            case project:
                return R.drawable.vector_type_file_project;
            case revit:
                return R.drawable.vector_type_file_revit;
            default:
                return R.drawable.vector_type_file_default;
        }
    }

    /**
     * Returns a new bitmap of exactly width by height that the caller owns; WxAppletUtils recycles
     * it after drawing.
     */
    public static Bitmap getFileTypeIcon(Context context, FileType fileType, int width, int height) {
        return drawableToBitmap(context, getFileTypeIconRes(fileType), width, height);
    }

    public static Bitmap getMessageCollectionIcon(Context context, int width, int height) {
        return drawableToBitmap(context, R.drawable.vector_message_collection, width, height);
    }

    public void displayThumbnail(ImageView view, String fileVersionKey, long itemId, int defaultResId) {
        displayCategoryImage(view, fileVersionKey, itemId, PreviewType.Category.image_64, defaultResId);
    }

    public void displayCategoryImage(ImageView view, String fileVersionKey, long itemId, PreviewType.Category category, int defaultResId) {
        // Passing -1 for version and review leaves both out of the URL, because getPreviewUrl adds
        // them only when positive.
        display(view, getPreviewUrl(fileVersionKey, itemId, category, -1, -1), defaultResId, new RequestOptions(), null);
    }

    public void displayReviewImage(ImageView view, String fileVersionKey, long itemId, long reviewId, PreviewType.Category category, int defaultResId) {
        display(view, getPreviewUrl(fileVersionKey, itemId, category, -1, reviewId), defaultResId, new RequestOptions(), null);
    }

    public void displayFileVersionImage(ImageView view, String fileVersionKey, long itemId, long versionId, int defaultResId) {
        display(view, getPreviewUrl(fileVersionKey, itemId, PreviewType.Category.image_64, versionId, -1), defaultResId, new RequestOptions(), null);
    }

    public void displayLargeThumbnail(ImageView view, String fileVersionKey, long itemId, long reviewId, int defaultResId, ImageLoadingListener<Bitmap> listener) {
        display(view, getPreviewUrl(fileVersionKey, itemId, PreviewType.Category.image_256, -1, reviewId), defaultResId, new RequestOptions(), listener);
    }

    public void displayProfilePic(ImageView view, String profilePicKey, long userId, int defaultResId, ImageLoadingListener<Bitmap> listener) {
        display(view, getProfilePicUrl(profilePicKey, userId), defaultResId, RequestOptions.circleCropTransform(), listener);
    }

    /**
     * Loads into a CustomBaseTarget sized width by height instead of a view. When there is no key,
     * the url is null.
     */
    public void loadProfilePic(String profilePicKey, long userId, int width, int height, ImageLoadingListener<Bitmap> listener) {
        String url = getProfilePicUrl(profilePicKey, userId);
        Glide.with(context).asBitmap().load(url).into(new CustomBaseTarget<>(url, width, height, listener));
    }

    public void displayImage(ImageView view, String path, int defaultResId) {
        display(view, path, defaultResId, new RequestOptions(), null);
    }

    public void displayCenterCropImage(ImageView view, String path, int defaultResId) {
        display(view, path, defaultResId, RequestOptions.centerCropTransform(), null);
    }

    /**
     * A zero resource id makes display skip the placeholder and error image.
     */
    public void displayDefaultImage(ImageView view, String path) {
        display(view, path, 0, new RequestOptions(), null);
    }

    public void cancelDisplay(ImageView view) {
        Glide.with(context).clear(view);
    }

    /**
     * Placeholder and error are set only for a non-zero id, and both use the same image.
     */
    private void display(ImageView view, String uri, int defaultResId, RequestOptions options, ImageLoadingListener<Bitmap> listener) {
        if (defaultResId != 0) {
            options = options.placeholder(defaultResId).error(defaultResId);
        }
        // The anonymous target overrides setResource so a null resource never replaces the
        // placeholder currently shown.
        Glide.with(context).asBitmap().load(uri).apply(options).into(new CustomImageTarget<Bitmap>(view, uri, null, listener) {
            @Override
            protected void setResource(Bitmap resource) {
                // null只在开始与失败时传来，那时显示的是默认图
                if (resource != null) {
                    view.setImageBitmap(resource);
                    super.setResource(resource);
                }
            }
        });
    }

    /**
     * Builds the file/preview path plus item id, then query kind=<category name>. It adds
     * file_version_key when the key is non-null, file_version_id when positive and from_review_id
     * when positive, in that order.
     */
    private static String getPreviewUrl(String fileVersionKey, long itemId, PreviewType.Category category, long versionId, long reviewId) {
        Uri.Builder builder = Uri.parse(new NetUrl(ServiceConfig.getApiUrl()).append("file/preview").append(String.valueOf(itemId)).build())
                .buildUpon().appendQueryParameter("kind", category.name());
        if (fileVersionKey != null) {
            builder.appendQueryParameter("file_version_key", fileVersionKey);
        }
        if (versionId > 0) {
            builder.appendQueryParameter("file_version_id", String.valueOf(versionId));
        }
        if (reviewId > 0) {
            builder.appendQueryParameter("from_review_id", String.valueOf(reviewId));
        }
        return builder.build().toString();
    }

    /**
     * The result is always a bitmap of the requested size. If the drawable cannot be loaded, the
     * bitmap stays blank and transparent. Width and height must be positive, or createBitmap
     * throws.
     */
    private static Bitmap drawableToBitmap(Context context, int resId, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Drawable drawable = AppCompatResources.getDrawable(context, resId);
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            // setBounds on the line before this one makes the vector fill the whole bitmap,
            // whatever its own intrinsic size.
            drawable.draw(new Canvas(bitmap));
        }
        return bitmap;
    }
}

// Stand-in for Sketch's me.panpf.sketch.SketchImageView, an ImageView that loads, caches and zooms large images; this one decodes a local file or content URI with BitmapFactory.
package me.panpf.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class SketchImageView extends ImageView {

    private boolean zoomEnabled;

    public SketchImageView(Context context) {
        super(context);
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
    }

    public void displayImage(String uri) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            decode(uri, bounds);
            if (bounds.outWidth > 0 && bounds.outHeight > 0) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                int max = 2 * Math.max(Math.max(metrics.widthPixels, metrics.heightPixels), 1);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > max) {
                    options.inSampleSize *= 2;
                }
                bitmap = decode(uri, options);
            }
        } catch (IOException | RuntimeException e) {
            Log.w("SketchImageView", "cannot read " + uri, e);
        }
        if (bitmap == null) {
            Log.w("SketchImageView", "cannot decode " + uri);
        }
        setImageBitmap(bitmap);
    }

    private Bitmap decode(String uri, BitmapFactory.Options options) throws IOException {
        Uri parsed = Uri.parse(uri);
        String scheme = parsed.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            return BitmapFactory.decodeFile(scheme == null ? uri : parsed.getPath(), options);
        }
        try (InputStream in = getContext().getContentResolver().openInputStream(parsed)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}

package com.cybezo.ext.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class ViewUtils {

    public static Drawable getTintedDrawable(Resources resources, int resid, ColorStateList color) {
        if (resources == null) {
            return null;
        }
        Resources.Theme theme = resources.newTheme();
        Drawable drawable = resid > 0 ? VectorDrawableCompat.create(resources, resid, theme) : null;

        if (color != null && drawable != null) {
            DrawableCompat.setTintList(drawable, color);
        }
        if (drawable == null) {
            drawable = ResourcesCompat.getDrawable(resources, android.R.color.transparent, theme);
        }
        return drawable;
    }

    public static Drawable getTintedDrawableByColor(Resources resources, int drawableRes, int color) {
        return getTintedDrawable(resources, drawableRes, new ColorStateList(
                new int[][]{new int[0]},
                new int[]{color}));
    }

    public static void setTintedImageColor(ImageView imageView, int resid, int color) {
        if (imageView == null || resid <= 0) {
            return;
        }

        Drawable mark = getTintedDrawableByColor(imageView.getResources(),
                resid, color);
        imageView.setImageDrawable(mark);
    }

    public static void setTintedImage(ImageView imageView, int resid, ColorStateList color) {
        if (imageView == null || resid <= 0) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.setImageTintList(color);
            imageView.setImageResource(resid);
        } else {
            Drawable mark = getTintedDrawable(imageView.getResources(),
                    resid, color);
            imageView.setImageDrawable(mark);
        }
    }

    public static void setImageTintFromResource(final ImageView imageView, int imgResid, int resid) {
        if (imageView == null) {
            return;
        }
        Resources resources = imageView.getResources();

        Resources.Theme theme = resources.newTheme();
        ColorStateList colorStateList = null;
        try {
            colorStateList = ResourcesCompat.getColorStateList(
                    resources, resid, theme);
        } catch (Resources.NotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }

        if (colorStateList == null) {// not a color state list, fall back to a plain color
            try {
                int color = ResourcesCompat.getColor(resources, resid, theme);
                setTintedImageColor(imageView, imgResid, color);
            } catch (Resources.NotFoundException ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        } else {
            setTintedImage(imageView, imgResid, colorStateList);
        }

    }

    public static void expandTouchArea(final View bigView, final int left, final int top, final int right, final int bottom) {
        final View parent = (View) bigView.getParent();
        parent.post(new Runnable() {
            public void run() {
                Rect bounds = new Rect();
                bigView.setEnabled(true);
                bigView.getHitRect(bounds);
                if (top != 0 || bottom != 0 || left != 0 || right != 0) {
                    bounds.top -= top;
                    bounds.bottom += bottom;
                    bounds.left -= left;
                    bounds.right += right;
                }

                TouchDelegate touchDelegate = new TouchDelegate(bounds, bigView);

                if (View.class.isInstance(bigView.getParent())) {
                    ((View) bigView.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    public static int dipToPx(Context context, float f) {
        return (int) (f * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

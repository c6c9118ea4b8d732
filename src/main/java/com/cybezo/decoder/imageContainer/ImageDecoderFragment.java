/*
 * Shows one image file on a black page, choosing an animated GIF view or a zoomable Sketch view
 * from the file type that FileTypeCheck derives from the path. Params may arrive before or after
 * the view exists: setParams dispatches at once, and onCreateView dispatches again once the
 * container is ready, because a dispatch without a container only classifies the file. Taps on
 * either view go to the touch-page listener, long presses on the Sketch view ask it to open the
 * page, and onDestroyView drops both views.
 */
package com.cybezo.decoder.imageContainer;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.decoder.PreviewableFragment;
import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.gifimageview.GifImageView;
import com.cybezo.decoder.utils.FileTypeCheck;

import java.io.File;

import me.panpf.sketch.SketchImageView;

public class ImageDecoderFragment extends PreviewableFragment {

    /**
     * Set only in onCreateView, so it is null before the view is created, which is why every
     * display path checks it first.
     */
    protected FrameLayout container;
    protected SketchImageView sketchView;
    protected GifImageView gifView;

    @Override
    public boolean setParams(PreviewParams params) {
        super.setParams(params);
        // The result reports whether the file is a GIF or a supported image, not whether it was
        // displayed; false means the type is unsupported.
        return dispatchParams(params);
    }

    @Override
    public int getPreviewType() {
        // Type 0 marks image pages, apart from the base fragment's type 1.
        return 0;
    }

    public void setContainerVisible(boolean visible) {
        if (container != null) {
            container.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout's own root layout params are not applied here; the fragment
        // manager attaches the view later.
        View view = inflater.inflate(R.layout.decoder_layout_image_page, null);
        view.setBackgroundColor(Color.BLACK);
        this.container = (FrameLayout) view.findViewById(R.id.imageContent);
        PreviewParams params = getParams();
        // Params set before the view existed were only type-checked, so they are shown now that
        // the container is available.
        if (params != null) {
            dispatchParams(params);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (sketchView != null) {
            sketchView.destroyDrawingCache();
            sketchView = null;
        }
        if (gifView != null) {
            gifView.clearGif();
            gifView = null;
        }
        System.gc();
    }

    private boolean dispatchParams(PreviewParams params) {
        Log.d(getLogTag(), " =====================================>>>>>>>>>> show image");
        // Only the URI path is used, so the URI is treated as a local file; a null URI in params
        // throws here.
        String path = params.getUri().getPath();

        // GIF is tested before the general image check, so a path classified as a GIF never
        // reaches showSketch.
        if (FileTypeCheck.isGif(FileTypeCheck.getExtensionBySignature(path))) {
            if (container != null && showGif(path)) {
                setContainerVisible(true);
            }
            // Returns true even if the container is missing or loading failed, because the type
            // was accepted; display happens again from onCreateView.
            return true;
        }
        if (FileTypeCheck.isImageExtension(FileTypeCheck.getExtensionBySignature(path))) {
            if (container != null && showSketch(path)) {
                setContainerVisible(true);
            }
            return true;
        }
        return false;
    }

    protected boolean showGif(String path) {
        // The GIF view is created once, sized to fill the container, and reused for later paths.
        if (gifView == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            gifView = new GifImageView(getActivity());
            gifView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (touchPageListener != null) {
                        touchPageListener.onPageClicked(view);
                    }
                }
            });
            container.addView(gifView, layoutParams);
        }
        // Load failures are logged and reported as false, which leaves the container's visibility
        // unchanged.
        try {
            gifView.setGif(path);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected boolean showSketch(String path) {
        // A new Sketch view is built when none exists or the container has no children; otherwise
        // the existing one is reused.
        if (container.getChildCount() == 0 || sketchView == null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup
                .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            sketchView = new SketchImageView(getActivity());
            container.addView(sketchView, layoutParams);
            sketchView.setZoomEnabled(true);
        } else {
            sketchView.buildDrawingCache();
        }

        // Listeners are set on every call and replace the previous ones on the same view; they
        // read touchPageListener at click time, so a listener attached later still receives
        // events.
        sketchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (touchPageListener != null) {
                    touchPageListener.onPageClicked(view);
                }
            }
        });
        sketchView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (touchPageListener != null) {
                    touchPageListener.onPageOpened(view, getTitle(), getParams().getUri());
                }
                // Returning false leaves the long press unconsumed, so the view's other handling
                // still runs.
                return false;
            }
        });
        try {
            // The path is turned into a file URI string, the form passed to displayImage here.
            sketchView.displayImage(Uri.fromFile(new File(path)).toString());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Subclasses can override this to log under their own tag.
     */
    protected String getLogTag() {
        return ImageDecoderFragment.class.toString();
    }
}

/*
 * Common base for PDF preview fragments. Parameters may arrive before or after the view exists.
 * setParams loads at once when there is a view, and onViewCreated loads any parameters stored
 * earlier. This way subclasses implement loading once, in loadPreview, and call this version to
 * keep the parameters. The enabled state is kept the same way and applied to the whole view tree.
 */
package com.cybezo.decoder.pdf;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.decoder.PreviewableFragment;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;

public abstract class PDFDecodeFragment extends PreviewableFragment {

    public interface PreviewController {
        void toggle(View view);

        boolean isShowing();
    }

    public interface LoadCallback {
        void onLoaded();
    }

    protected PreviewController previewController;
    protected LoadCallback loadCallback;
    private boolean pdfEnabled = true;

    @Override
    public boolean setParams(PreviewParams params) {
        super.setParams(params);
        // Without a view, the load is deferred to onViewCreated and reported as successful.
        return getView() == null || loadPreview(params);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEnabled(view, pdfEnabled);
        if (getParams() != null) {
            loadPreview(getParams());
        }
    }

    public boolean loadPreview(PreviewParams params) {
        this.params = params;
        return true;
    }

    public abstract RecyclerView.Adapter createThumbnailAdapter(PreviewItemViewHolder.OnItemClickListener listener,
                                                                int width, int height);

    public void onCollapseChanged(boolean isCollapse) {
    }

    public abstract int getPageCount();

    public void setPdfEnabled(boolean enabled) {
        pdfEnabled = enabled;
        if (getView() != null) {
            setEnabled(getView(), enabled);
        }
    }

    /**
     * Recursive, so every descendant view gets the same enabled state, not only the root.
     */
    private static void setEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled);
            }
        }
    }
}

package com.cybezo.decoder.pdf;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.decoder.PreviewableFragment;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;

/**
 * A preview of a PDF document (or an office document rendered to PDF). The document is loaded
 * by {@link #loadPreview} once both the params and the view are there.
 */
public abstract class PDFDecodeFragment extends PreviewableFragment {

    /** The preview's surrounding controls (title bar, tool bar), shown and hidden on a tap. */
    public interface PreviewController {
        void toggle(View view);

        boolean isShowing();
    }

    /** Told when the document is open. */
    public interface LoadCallback {
        void onLoaded();
    }

    /** Both are optional (null: the fragment shows and hides its own controls only). */
    protected PreviewController previewController;
    protected LoadCallback loadCallback;
    private boolean pdfEnabled = true;

    @Override
    public boolean setParams(PreviewParams params) {
        super.setParams(params);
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

    /**
     * Opens the document of {@code params} in the view; subclasses call this first. Whether
     * the loading could start.
     */
    public boolean loadPreview(PreviewParams params) {
        this.params = params;
        return true;
    }

    /** A grid of the pages' thumbnails; a tap on one shows that page. Null before the document is open. */
    public abstract RecyclerView.Adapter createThumbnailAdapter(PreviewItemViewHolder.OnItemClickListener listener,
                                                                int width, int height);

    /** The preview's controls were collapsed (true) or expanded. */
    public void onCollapseChanged(boolean isCollapse) {
    }

    public abstract int getPageCount();

    /** Whether the document takes touches (not while something is laid over it). */
    public void setPdfEnabled(boolean enabled) {
        pdfEnabled = enabled;
        if (getView() != null) {
            setEnabled(getView(), enabled);
        }
    }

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

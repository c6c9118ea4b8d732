/*
 * Shows a PDF as a vertically scrolling page view, with a seek handle and a " n / total " page
 * label, inside the preview fragment framework. onCreateView binds the views that every later
 * callback uses, so it must run before loadPreview. loadPreview builds a Configurator with tap,
 * link, page-change and load-complete listeners and hands it to the view. When loading completes,
 * the seek handle gets the file and the view returns to the remembered page. A thumbnail grid
 * adapter can be built only after a file has loaded, and onDestroyView releases it together with
 * the view and the handle.
 */
package com.cybezo.decoder.pdf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.decoder.R;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.pdf.listener.OnHandlerLinkListener;
import com.cybezo.decoder.pdf.listener.OnLoadCompleteListener;
import com.cybezo.decoder.pdf.listener.OnPageChangeListener;
import com.cybezo.decoder.pdf.listener.OnPageErrorListener;
import com.cybezo.decoder.pdf.listener.OnTapListener;
import com.cybezo.decoder.pdf.navigation.ThumbSeekScrollHandle;
import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.cybezo.decoder.pdf.source.UriSource;
import com.cybezo.decoder.pdf.vertical.VerticalPDFView;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class VerticalPDFFragment extends PDFDecodeFragment implements OnPageChangeListener, OnPageErrorListener {
    VerticalPDFView pdfView;
    ThumbSeekScrollHandle scrollHandle;
    View rootView;
    TextView pageNumberText;
    private PDFGridPagerAdapter gridAdapter;
    /**
     * Zero-based page last reported by onPageChanged. loadComplete jumps back to it, so reloading
     * keeps the reader's place; before any page change it is 0.
     */
    int currentPage = 0;

    public String getLogTag() {
        return VerticalPDFFragment.class.getSimpleName();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // The page arrives zero-based and is shown one-based, so page 0 of 12 reads " 1 / 12 ".
        String pageNumer = String.format(" %d / %d ", page + 1, pageCount);
        pageNumberText.setText(pageNumer);
        this.currentPage = page;
    }

    @Override
    public void onPageError(int page, Throwable error) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework attaches the returned view to the container
        // itself.
        rootView = inflater.inflate(R.layout.decoder_layout_vertical_pdf_view, container, false);
        pdfView = (VerticalPDFView) rootView.findViewById(R.id.pdf_view);
        scrollHandle = (ThumbSeekScrollHandle) rootView.findViewById(R.id.scroll_handler);
        pageNumberText = (android.widget.TextView) rootView.findViewById(R.id.tv_number);

        pdfView.setBackgroundColor(Color.BLACK);

        // Dragging the seek thumb forwards the chosen page to the PDF view, the same jump that
        // page links and thumbnail clicks use.
        scrollHandle.setOnScrollListener(new ThumbSeekScrollHandle.OnScrollListener() {
            @Override
            public void onScrollToPage(int pageNumber) {
                pdfView.jumpTo(pageNumber);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        pdfView.recycle();
        // The grid adapter exists only if createThumbnailAdapter succeeded after a load, hence the
        // null check.
        if (gridAdapter != null) {
            gridAdapter.release();
        }
        if (scrollHandle != null) {
            scrollHandle.release();
        }
    }

    @Override
    public boolean loadPreview(PreviewParams params) {
        super.loadPreview(params);
        String uriPath = params.getLocalPath();
        Log.d(getLogTag(), "Trying to open path" + uriPath);
        final FragmentActivity activity = getActivity();
        try {
            // The document is opened from params.getUri(); the local path is only logged.
            UriSource source = new UriSource(activity, params.getUri());
            Configurator configurator = new Configurator(source)
                    .setDefaultPage(0)
                    .setOnPageChangeListener(this)
                    .setCategory(params.getCategory())
                    .setAnnotationEnabled(true)
                    .setScrollHandle(scrollHandle)
                    .setSpacing(10)
                    .setOnPageErrorListener(this)
                    .setOnTapListener(
                            new OnTapListener() {
                                @Override
                                public boolean onTap(MotionEvent e) {
                                    // With a preview controller, the controller's toggle decides,
                                    // and the handle and label follow its isShowing state. Without
                                    // one, they flip based on the handle's own visibility.
                                    // Returning true marks the tap as consumed.
                                    if (previewController != null) {
                                        previewController.toggle(rootView);
                                        if (previewController.isShowing()) {
                                            scrollHandle.show();
                                            pageNumberText.setVisibility(View.VISIBLE);
                                        } else {
                                            scrollHandle.hide();
                                            pageNumberText.setVisibility(View.GONE);
                                        }
                                    } else {
                                        if (scrollHandle.isHandleVisible()) {
                                            scrollHandle.hide();
                                            pageNumberText.setVisibility(View.GONE);
                                        } else {
                                            scrollHandle.show();
                                            pageNumberText.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    return true;
                                }
                            }
                    )
                    .setLinkHandler(
                            new OnHandlerLinkListener() {
                                @Override
                                public void onLinkClicked(String uri) {
                                    Uri uri1 = Uri.parse(uri);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
                                    // Checking resolveActivity first means a URI that no installed
                                    // app can open only logs a warning rather than failing in
                                    // startActivity.
                                    if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                                        getContext().startActivity(intent);
                                    } else {
                                        Log.w("VerticalPDFFragment", "No activity found for URI: " + uri);
                                    }
                                }

                                @Override
                                public void onPageLinkClicked(int page) {
                                    pdfView.jumpTo(page);
                                }
                            }
                    )
                    .setOnLoadCompleteListener(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(AbsPdfFile pdfFile) {
                            scrollHandle.setPdfFile(pdfFile);
                            // On the first load this is page 0. After a reload it is the page
                            // viewed last, because onPageChanged kept updating currentPage.
                            pdfView.jumpTo(currentPage);
                            pageNumberText.setVisibility(View.VISIBLE);
                            // getPageCount now reads from the loaded file, so a 12-page file with
                            // currentPage 3 shows " 4 / 12 ".
                            String pageNumer = String.format(" %d / %d ", currentPage + 1, getPageCount());
                            pageNumberText.setText(pageNumer);
                            if (loadCallback != null) {
                                loadCallback.onLoaded();
                            }
                        }
                    });
            // An adapter built for the previous document is released and dropped, so the next
            // createThumbnailAdapter call builds one for the new file.
            if (gridAdapter != null) {
                gridAdapter.release();
                gridAdapter = null;
            }
            pdfView.load(configurator);
            // True means loading has started, not finished; completion is reported through
            // loadCallback in loadComplete.
            return true;
        } catch (Exception e) {
            // Any failure while building the source or configuration is printed, and the method
            // falls through to return false.
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    @Override
    public RecyclerView.Adapter createThumbnailAdapter(final PreviewItemViewHolder.OnItemClickListener listener, int width, int height) {
        // Before a file has loaded there is nothing to render, so callers get a null adapter.
        if (pdfView.getPdfFile() == null) {
            return null;
        }
        gridAdapter = new PDFGridPagerAdapter(getActivity(), pdfView.getPdfFile());
        gridAdapter.setPageSize(width, height);
        gridAdapter.setOnItemClickListener(new PreviewItemViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The view jumps first, and only then is the caller's listener told about the
                // click, if one was given.
                pdfView.jumpTo(position);
                if (listener != null) {
                    listener.onItemClick(view, position);
                }
            }
        });
        return gridAdapter;
    }

    @Override
    public void onCollapseChanged(boolean isCollapse) {
        // The handle is shown while collapsed and hidden otherwise, but only once a file is
        // loaded. Before that, the handle has no file to seek in.
        if (pdfView.getPdfFile() != null) {
            int visibility = isCollapse ? View.VISIBLE : View.GONE;
            scrollHandle.setVisibility(visibility);
        }
    }

    @Override
    public int getPageCount() {
        // Reports 1 when the view has not been created yet, so callers never see zero pages in
        // that state.
        return pdfView == null ? 1 : pdfView.getPageCount();
    }
}

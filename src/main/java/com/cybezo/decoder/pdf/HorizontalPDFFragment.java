/*
 * Shows a PDF as horizontally swiped pages, with a page counter overlaid at the bottom. The view
 * hierarchy is built in code. loadPreview runs once the view exists and packs the preview's URI
 * and password into a Configurator for the PDFViewPager. The pager's callbacks then drive the
 * counter, link handling, taps and the load callback. The thumbnail grid adapter reads the pager's
 * open document, so it is released whenever the pager is recycled or reloaded.
 */
package com.cybezo.decoder.pdf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.pdf.horizontal.PDFViewPager;
import com.cybezo.decoder.pdf.listener.OnHandlerLinkListener;
import com.cybezo.decoder.pdf.listener.OnLoadCompleteListener;
import com.cybezo.decoder.pdf.listener.OnPageChangeListener;
import com.cybezo.decoder.pdf.listener.OnPageErrorListener;
import com.cybezo.decoder.pdf.listener.OnTapListener;
import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.cybezo.decoder.pdf.source.UriSource;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.decoder.utils.UIHelper;

public class HorizontalPDFFragment extends PDFDecodeFragment implements OnPageChangeListener, OnPageErrorListener {

    private static final String TAG = "HorizontalPDFFragment";

    private View rootView;
    private PDFViewPager pager;
    private TextView pageNumberText;
    private PDFGridPagerAdapter gridAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.BLACK);
        pager = new PDFViewPager(getActivity());
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pageNumberText = new TextView(getActivity());
        pageNumberText.setTextColor(Color.WHITE);
        // A half-transparent black background behind white text keeps the counter readable over
        // any page content.
        pageNumberText.setBackgroundColor(0x80000000);
        // Hidden until the document has loaded; the load-complete listener then shows it.
        pageNumberText.setVisibility(View.GONE);
        FrameLayout.LayoutParams numberParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        numberParams.bottomMargin = UIHelper.dipToPx(getActivity(), 16);
        root.addView(pageNumberText, numberParams);
        rootView = root;
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the open document and stops page rendering. The grid adapter is released
        // afterwards because it was built on that document.
        pager.recycle();
        if (gridAdapter != null) {
            gridAdapter.release();
            gridAdapter = null;
        }
    }

    @Override
    public boolean loadPreview(PreviewParams params) {
        // The base call stores params, so they are still available if the view is recreated.
        super.loadPreview(params);
        try {
            Configurator configurator = new Configurator(new UriSource(getActivity(), params.getUri()))
                    .setDefaultPage(0)
                    .setCategory(params.getCategory())
                    .setAnnotationEnabled(true)
                    .setOnPageChangeListener(this)
                    .setOnPageErrorListener(this)
                    .setOnTapListener(new OnTapListener() {
                        @Override
                        public boolean onTap(MotionEvent e) {
                            if (previewController != null) {
                                previewController.toggle(rootView);
                            }
                            if (touchPageListener != null) {
                                touchPageListener.onPageClicked(pager);
                            }
                            // Returning true marks every tap as handled, whether or not a
                            // controller or listener is set.
                            return true;
                        }
                    })
                    .setLinkHandler(new OnHandlerLinkListener() {
                        @Override
                        public void onLinkClicked(String uri) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                            // The activity is started only when some activity can handle the URI,
                            // since startActivity with no match throws; otherwise the link is just
                            // logged.
                            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                                getContext().startActivity(intent);
                            } else {
                                Log.w(TAG, "No activity found for URI: " + uri);
                            }
                        }

                        @Override
                        public void onPageLinkClicked(int page) {
                            // Internal links move straight to the target page without the swipe
                            // animation.
                            pager.jumpTo(page);
                        }
                    })
                    .setOnLoadCompleteListener(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(AbsPdfFile pdfFile) {
                            pageNumberText.setVisibility(View.VISIBLE);
                            if (loadCallback != null) {
                                loadCallback.onLoaded();
                            }
                        }
                    });
            // The old adapter belongs to the previous document, which pager.load disposes, so the
            // adapter must not outlive that document.
            if (gridAdapter != null) {
                gridAdapter.release();
                gridAdapter = null;
            }
            pager.load(configurator);
            return true;
        } catch (RuntimeException e) {
            // A bad URI or source setup ends here as false instead of crashing the fragment.
            // Errors from the background decoding arrive later through onPageError.
            Log.e(TAG, "cannot load " + params.getUri(), e);
        }
        return false;
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Positions are zero-based, so the first of 12 pages reads " 1 / 12 "; the spaces pad the
        // text inside its background.
        pageNumberText.setText(String.format(" %d / %d ", page + 1, pageCount));
    }

    @Override
    public void onPageError(int page, Throwable error) {
        Log.w(TAG, "page " + page + " cannot be shown", error);
    }

    @Override
    public RecyclerView.Adapter createThumbnailAdapter(final PreviewItemViewHolder.OnItemClickListener listener,
                                                       int width, int height) {
        // Stays null until decoding has finished and the pager holds a document.
        if (pager.getPdfFile() == null) {
            return null;
        }
        gridAdapter = new PDFGridPagerAdapter(getActivity(), pager.getPdfFile());
        gridAdapter.setPageSize(width, height);
        gridAdapter.setOnItemClickListener(new PreviewItemViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The pager moves first, and then the caller's listener hears of the click.
                pager.jumpTo(position);
                if (listener != null) {
                    listener.onItemClick(view, position);
                }
            }
        });
        return gridAdapter;
    }

    @Override
    public int getPageCount() {
        // Reports 1 before the view exists, while a pager with no open document reports 0.
        return pager == null ? 1 : pager.getPageCount();
    }
}

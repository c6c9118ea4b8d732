/*
 * Abstract base for a page that loads one preview request and shows it, first as a loading page
 * with progress, then either as a child fragment implementing Previewable in the preview_content
 * slot or as an error page with a download or reload button. loadPreview posts its work to the UI
 * thread, drops the current child when the request changes or a reload is forced, shows the
 * loading page and calls the subclass's loadSource. The subclass reports back through
 * showProgress, onPreviewParams, showError and onLoadFinished. onPreviewParams reaches
 * showPreview, which finds or creates the child, hands it the params and tells the host activity
 * the item changed. State shared across these calls is previewRequest (kept across recreation
 * through the saved-instance Bundle), loadState, and the touch and state listeners, which are
 * re-applied to whichever Previewable is attached.
 */
package com.cybezo.file.preview.page;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.listener.OnPreviewStateListener;
import com.cybezo.decoder.listener.OnTouchPageListener;
import com.cybezo.decoder.pdf.PDFDecodeFragment;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.preview.processor.IPageItemManagerView;
import com.cybezo.image.ImageSize;
import com.cybezo.io.preview.handler.LoadPreviewRequest;
import com.cybezo.model.coredata.EncryptRepretationService;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.EncryptRepretation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.preview.Representation;
import com.cybezo.net.NetworkException;
import com.cybezo.net.PreviewLimitException;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.widget.view.DonutProgress;
import com.cybezo.widget.view.PageContainer;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Subclasses fetch the source in loadSource and build the viewer in createPreviewable; everything
 * else about page state is handled here.
 */
public abstract class BasePreviewLoadFragment extends BaseFragment implements PreviewLoadInterface {
    LoadingPageHolder loadingPageHolder;
    PageContainer pageContainer;
    protected LoadPreviewRequest previewRequest;
    /**
     * Only the success value is ever tested (in loadPreview); none, loading and error all let a
     * new load start.
     */
    LoadState loadState = LoadState.none;
    private ErrorPageHolder errorPageHolder;
    private IPageItemManagerView itemManagerView;
    private OnTouchPageListener touchPageListener;

    /**
     * The listener is stored so attachPreviewable can give it to a child created later, and it is
     * applied at once if a Previewable child is already present.
     */
    public void setTouchPageListener(OnTouchPageListener touchPageListener) {
        this.touchPageListener = touchPageListener;
        Previewable previewable = findPreviewable();
        if (previewable != null) {
            previewable.setTouchPageListener(touchPageListener);
        }
    }


    private OnPreviewStateListener previewStateListener;

    /**
     * Same pattern as setTouchPageListener: kept for later children, pushed to the current one if
     * any.
     */
    public void setPreviewStateListener(OnPreviewStateListener previewStateListener) {
        this.previewStateListener = previewStateListener;
        Previewable previewable = findPreviewable();
        if (previewable != null) {
            previewable.setPreviewStateListener(previewStateListener);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement IPageItemManagerView, or this cast throws
        // ClassCastException; showError and showPreview report item errors and changes through it.
        itemManagerView = (IPageItemManagerView) activity;
    }

    ItemEventProcesser itemEventProcesser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemEventProcesser = new ItemEventProcesser(this, null);
        // Uses the same key that onSaveInstanceState writes, so a recreated fragment gets back the
        // request it was showing.
        if (savedInstanceState != null && savedInstanceState.containsKey("LoadPreviewRequest")) {
            this.previewRequest = (LoadPreviewRequest) savedInstanceState.getSerializable("LoadPreviewRequest");
        }
    }


    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        pageContainer = (PageContainer) LayoutInflater.from(getBaseActivity()).inflate(R.layout.layout_preview_page, null);
        // ErrorPageHolder reads its views from pageContainer's error page, so it has to be built
        // after pageContainer is assigned.
        errorPageHolder = new ErrorPageHolder();
        // LoadingPageHolder reads previewRequest's file item to choose a layout, so a request must
        // already be set (via setPreviewRequest or restored state) when the view is created.
        loadingPageHolder = new LoadingPageHolder();
        // The page starts with neither the loading nor the error page shown.
        pageContainer.setIsLoading(false);
        pageContainer.setIsError(false);
        return pageContainer;
    }

    @Override
    public void onLoadData(boolean refresh, Bundle arguments) {
        super.onLoadData(refresh, arguments);
        // Re-applies the stored listeners to any Previewable already sitting in preview_content
        // before loading starts.
        setTouchPageListener(touchPageListener);
        setPreviewStateListener(previewStateListener);
        startLoad(previewRequest);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("LoadPreviewRequest", previewRequest);
    }

    public void setPreviewRequest(LoadPreviewRequest previewRequest) {
        this.previewRequest = previewRequest;
    }

    protected abstract void loadSource(LoadPreviewRequest previewRequest);

    public void loadPreview(final LoadPreviewRequest previewRequest, final boolean overwrite) {
        // All the state checks below run inside the posted Runnable (delay 0), so they see the
        // fields as they are when it runs, not at call time.
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                // A different request (or a forced reload) drops the current preview
                if (!previewRequest.equals(BasePreviewLoadFragment.this.previewRequest) || overwrite) {
                    // Resetting to none makes the success check below pass. The old child is
                    // removed with commitNowAllowingStateLoss so it is gone synchronously and
                    // findPreviewable cannot return the previous preview.
                    loadState = LoadState.none;
                    FragmentManager childFragmentManager = getChildFragmentManager();
                    Fragment fragment = childFragmentManager.findFragmentById(R.id.preview_content);
                    if (fragment != null) {
                        childFragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
                    }
                }

                setPreviewRequest(previewRequest);
                // Trace: the same request already shown gives success, so nothing happens. The
                // same request after an error, or still loading, is loaded again. A new request
                // was reset to none above, so it loads.
                if (loadState != LoadState.success) {
                    loadState = LoadState.loading;
                    // Both holders are null before createView, so a load requested earlier skips
                    // the UI part and only calls loadSource.
                    if (loadingPageHolder != null) loadingPageHolder.resetProgress();
                    if (pageContainer != null) {
                        pageContainer.setIsError(false);
                        pageContainer.setIsLoading(true);
                    }
                    loadSource(previewRequest);
                }
            }

        }, 0);

    }

    /**
     * Without params the view is added as WRAP_CONTENT in both directions. Before createView the
     * call does nothing.
     */
    protected void addPageView(View view, FrameLayout.LayoutParams params) {
        if (pageContainer != null) {
            if (params == null) {
                params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            pageContainer.addView(view, params);
        }
    }


    protected void removePageView(View view) {
        if (pageContainer != null) {
            pageContainer.removeView(view);
        }
    }

    protected abstract Previewable createPreviewable(LoadPreviewRequest previewRequest);

    /**
     * Reuses the existing child or asks createPreviewable for one built from the current request.
     * A Fragment not yet added is put into preview_content synchronously. It returns null when
     * this fragment itself is not added.
     */
    private Previewable attachPreviewable() {
        Previewable findFragment = null;
        if (isAdded()) {
            findFragment = findPreviewable();
            if (findFragment == null) findFragment = createPreviewable(getPreviewRequest());
            if (findFragment instanceof Fragment) {
                Fragment fragment = (Fragment) findFragment;
                if (!fragment.isAdded()) {
                    getChildFragmentManager().beginTransaction().replace(R.id
                            .preview_content, fragment).commitNowAllowingStateLoss();
                }
            }
            findFragment.setTouchPageListener(touchPageListener);
            findFragment.setPreviewStateListener(previewStateListener);
        }
        return findFragment;
    }

    /**
     * Only a child in preview_content that implements Previewable is returned. Any exception
     * thrown while looking it up yields null, the same as having no child.
     */
    public Previewable findPreviewable() {
        try {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.preview_content);
            if (fragment instanceof Previewable) return (Previewable) fragment;
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public void showProgress(final int progress, final String txt) {
        // The update is deferred through runWhenState until the RESUMED state.
        runWhenState(new Runnable() {
            @Override
            public void run() {
                loadingPageHolder.updateProgress(progress, txt);
            }
        }, Lifecycle.State.RESUMED);

    }


    @Override
    public void onPreviewParams(final PreviewParams params) {
        runWhenState(new Runnable() {
            @Override
            public void run() {
                if (getHost() != null)
                    LoadingBuilder.dismiss(getSupportFragmentManager());
                showPreview(params);
            }
        }, Lifecycle.State.STARTED);
    }


    @Override
    public void showError(final Exception e, final String txt) {
        // The error state is set at once, outside the deferred Runnable, so a loadPreview call in
        // between already sees a non-success state.
        loadState = LoadState.error;
        if (e != null) ThrowableExtension.printStackTrace(e);

        runWhenState(new Runnable() {
            @Override
            public void run() {
                // Anything that is not a NetworkException, including null, is replaced by an
                // unknown NetworkException. The original message and type then never reach the
                // error page.
                if (e != null && e instanceof NetworkException) {
                    NetworkException networkException = (NetworkException) e;
                    showError(networkException);
                } else {
                    showError(new NetworkException(NetworkException.NetExcep.unknown));
                }
                if (getHost() != null) LoadingBuilder.dismiss(getSupportFragmentManager());
            }
        }, Lifecycle.State.RESUMED);
    }

    @Override
    public void onLoadFinished() {
        if (getHost() != null) LoadingBuilder.dismiss(getSupportFragmentManager());
    }

    public abstract String getEncryptId();

    /**
     * Gives an empty string unless the item's preview category is PDF and a record is stored under
     * getEncryptId. It needs previewRequest to be set.
     */
    public String getDecryptPassword() {
        String password = "";
        FileItem fileItem = getFileItem();
        if (CybezoFileCache.isPdfItem(fileItem.getPreview_category())) {
            EncryptRepretation encryptRepretation = EncryptRepretationService.query(getEncryptId());
            if (encryptRepretation != null) {
                password = encryptRepretation.decryptPassword();
            }
        }
        return password;
    }


    /**
     * Picture items get a DonutProgress and all other items a ProgressBar. Either one has max
     * 1000, so progress arrives on a 0–1000 scale (500 is half).
     */
    public class LoadingPageHolder {
        ProgressBar progressBar;
        TextView loadingText;
        DonutProgress donutProgress;

        LoadingPageHolder() {
            if (pageContainer != null) {
                if (CybezoFileCache.isPictureItem(previewRequest.getFileItem())) {
                    pageContainer.setLoadingPage(LayoutInflater.from(getContext()).inflate(R.layout.viewer_image_loading, null));
                    donutProgress = (DonutProgress) pageContainer.findViewById(R.id.loading_image_progress);
                    donutProgress.setMax(1000);
                } else if (CybezoFileCache.isYiqixieItem(previewRequest.getFileItem())) {
                    pageContainer.setLoadingPage(LayoutInflater.from(getContext()).inflate(R.layout.loading, null));
                    progressBar = (ProgressBar) pageContainer.findViewById(R.id.loading_progress);
                    progressBar.setMax(1000);
                } else {
                    pageContainer.setLoadingPage(LayoutInflater.from(getContext()).inflate(R.layout.viewer_loading, null));
                    progressBar = (ProgressBar) pageContainer.findViewById(R.id.loading_progress);
                    progressBar.setMax(1000);
                }
                loadingText = (TextView) pageContainer.findViewById(R.id.loadingText);
                // Default caption until showProgress supplies text; the layout may lack the view,
                // hence the null check.
                if (loadingText != null) loadingText.setText(getString(R.string
                        .repertation_download));
            }
        }

        /**
         * Progress only moves forward: at 400, an update of 300 is ignored and 600 is applied. The
         * text is set only when it differs from what is shown.
         */
        void updateProgress(int progress, String txt) {
            if (progressBar != null) {
                if (progress > progressBar.getProgress()) progressBar.setProgress(progress);
            } else {
                if (progress > donutProgress.getProgress()) donutProgress.setProgress(progress);
            }

            if (loadingText != null && !txt.equals(loadingText.getText().toString())) {
                loadingText.setText(txt);
            }
        }

        /**
         * Zeroing is needed because updateProgress ignores values not above the current one;
         * without it a reload would stay stuck at the old progress.
         */
        void resetProgress() {
            if (progressBar != null) {
                progressBar.setProgress(0);
            }
            if (donutProgress != null) {
                donutProgress.setProgress(0);
            }
        }
    }

    /**
     * The generic message is set first, and the cases below may overwrite it. A null type is
     * handled as unknown.
     */
    protected void showError(Exception e) {
        pageContainer.setIsLoading(false);
        pageContainer.setIsError(true);
        errorPageHolder.setErrorText(TextUtils.isEmpty(e.getMessage()) ? getString(R.string.preview_fail) : e.getMessage());
        NetworkException.NetExcep type = ExpectedExceptionHandler.getNetExceptionType(e);
        switch (type == null ? NetworkException.NetExcep.unknown : type) {
            case resource_not_found:
            case resource_access_denied:
                // Both not-found and access-denied reach the host as resource_not_found.
                itemManagerView.handleItemError(previewRequest.getFileItem(), new NetworkException(NetworkException.NetExcep.resource_not_found));
                break;
            case not_support:
            case repretation_need_long_times:
            case preview_not_supported:
            case media_not_support:
            case too_large:
            case protected_file:
                // showDownloadButton makes the button visible, and the next line hides it again
                // when the item's permissions do not allow download.
                errorPageHolder.showDownloadButton();
                errorPageHolder.setButtonVisible(PermissionsManager.canDownload(getFileItem().parsePermissions()));
                break;
            case unknown:
                errorPageHolder.setErrorText(getString(R.string.preview_fail));
                // The reload retries the same request.
                errorPageHolder.showReloadButton(previewRequest);
                errorPageHolder.setButtonVisible(true);
                break;
            case preview_exceeds_limit: {
                if (e instanceof PreviewLimitException) {
                    Representation representation = ((PreviewLimitException) e).representation;
                    // Design is checked first: when both counts are 0, the preview_design text
                    // wins. A preview_exceeds_limit that is not a PreviewLimitException leaves the
                    // page unchanged here.
                    if (representation.design_preview_count == 0) {
                        errorPageHolder.setErrorText(getString(R.string.preview_design));
                    } else if (representation.manage_preview_count == 0) {
                        errorPageHolder.setErrorText(getString(R.string.preview_manage));
                    }
                    errorPageHolder.setErrorSubtext(getString(R.string.free_views_remained));
                    errorPageHolder.showDownloadButton();
                }
                break;
            }
            case wps_failed:
                errorPageHolder.setErrorText(getString(R.string.preview_fail));
                // The reload is a new request for the same file item with dynamic preview turned
                // off.
                errorPageHolder.showReloadButton(new LoadPreviewRequest.Builder(previewRequest.getFileItem()).setDynamicPreviewEnabled(false).build());
                errorPageHolder.setButtonVisible(true);
                break;
            default:
                errorPageHolder.setButtonVisible(false);
        }
    }


    public int getPageCount() {
        Previewable previewable = findPreviewable();
        // Any child that is not a PDF viewer, or no child at all, counts as one page.
        return previewable instanceof PDFDecodeFragment ? ((PDFDecodeFragment) previewable).getPageCount() : 1;
    }


    /**
     * Returns null unless the current child is a PDFDecodeFragment; the size gives the thumbnail
     * width and height.
     */
    public RecyclerView.Adapter createPdfAdapter(ImageSize size, PreviewItemViewHolder
            .OnItemClickListener onItemClickListener) {
        Previewable previewable = findPreviewable();
        RecyclerView.Adapter adapter = null;
        if (previewable != null && previewable instanceof PDFDecodeFragment) {
            PDFDecodeFragment pdfDecodeFragment = (PDFDecodeFragment) previewable;
            adapter = pdfDecodeFragment.createThumbnailAdapter(onItemClickListener, size.getWidth(), size.getHeight());
        }
        return adapter;
    }


    /**
     * The load counts as a success only when a Previewable was found or attached. If this fragment
     * is not added, nothing changes and loadState keeps its value.
     */
    private void showPreview(PreviewParams previewParams) {
        Previewable previewable = findPreviewable();
        if (previewable == null) {
            previewable = attachPreviewable();
        }
        if (previewable != null) {
            loadState = LoadState.success;
            previewable.setParams(previewParams);
            pageContainer.setEmptyOnly(false);
            itemManagerView.onItemChanged(previewRequest.getFileItem());
        }
    }


    @Override
    protected String getPageTag() {
        // The tag comes from the base class, so every subclass reports the same string.
        return BasePreviewLoadFragment.class.toString();
    }

    /**
     * Has no effect unless the current child is a PDF viewer.
     */
    public void setPdfEnabled(boolean enabled) {
        Previewable previewable = findPreviewable();
        if (previewable instanceof PDFDecodeFragment) {
            ((PDFDecodeFragment) previewable).setPdfEnabled(enabled);
        }
    }

    public abstract void showFileItem(FileItem item);

    private enum LoadState {
        none,
        loading,
        error,
        success
    }

    /**
     * Needs previewRequest to be set.
     */
    public FileItem getFileItem() {
        return previewRequest.getFileItem();
    }


    public LoadPreviewRequest getPreviewRequest() {
        return previewRequest;
    }

    /**
     * Each setter tolerates a view missing from the error page layout.
     */
    private class ErrorPageHolder {

        TextView errorText;
        TextView errorSubtext;
        ImageView errorImage;
        Button errorButton;

        ErrorPageHolder() {
            View errorPage = pageContainer.getErrorPage();
            errorText = (TextView) errorPage.findViewById(R.id.preview_errorText);
            errorSubtext = (TextView) errorPage.findViewById(R.id.preview_error_subtext);
            errorImage = (ImageView) errorPage.findViewById(R.id.preview_errorImage);
            errorButton = (Button) errorPage.findViewById(R.id.error_button);
        }

        void setErrorText(String txt) {
            if (errorText != null) {
                errorText.setText(txt);
            }
        }

        void setErrorSubtext(String txt) {
            if (errorSubtext != null) {
                errorSubtext.setText(txt);
            }
        }

        void setButtonVisible(boolean b) {
            if (errorButton != null) {
                errorButton.setVisibility(b ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * Always makes the button visible; callers hide it afterwards if needed.
         */
        void setButton(String txt, View.OnClickListener onClickListener) {
            if (errorButton != null) {
                errorButton.setText(txt);
                errorButton.setOnClickListener(onClickListener);
                errorButton.setVisibility(View.VISIBLE);
            }
        }

        void showDownloadButton() {
            // When the activity is not alive the button keeps whatever text, listener and
            // visibility it had.
            if (!AppStateManager.isActivityAlive(getActivity())) return;
            errorPageHolder.setButton(getString(R.string.downloaded_origin_file), new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemEventProcesser.downloadFile((Activity) getActivity
                            (), previewRequest.getFileItem());
                }
            });
        }

        /**
         * Captures the given request, which may differ from the current one (see the wps_failed
         * case). A click shows the loading page and starts that request.
         */
        void showReloadButton(final LoadPreviewRequest previewRequest) {
            if (!AppStateManager.isActivityAlive(getActivity())) return;
            errorPageHolder.setButton(getString(R.string.preview_reload_source), new View
                    .OnClickListener() {
                @Override
                public void onClick(View v) {
                    pageContainer.setIsLoading(true);
                    startLoad(previewRequest);
                }
            });
        }
    }
}

/*
 * Shows a file's preview and decides whether to load it from its stored offline record or through
 * a normal load request. Actual loading goes to a presenter that is created when the fragment
 * attaches and released when it is destroyed. For picture requests it also adds, hides or removes
 * a bottom "view original" button. Clicking that button starts a new load for the image_2048 kind.
 */
package com.cybezo.file.preview.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.decoder.Previewable;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.file.R;
import com.cybezo.file.preview.PreviewBaseActivity;
import com.cybezo.file.preview.PreviewContainerFactory;
import com.cybezo.io.hd.HDUtils;
import com.cybezo.io.preview.handler.LoadPreviewRequest;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.preview.Representation;
import com.cybezo.model.transfer.NewOfflineItem;

public class PreviewLoadFragment extends BasePreviewLoadFragment {
    /**
     * Created once in onAttach and released in onDestroy, so loadSource relies on onAttach having
     * run first.
     */
    private PreviewLoadPresenter presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The null check keeps the same presenter if the fragment is attached again without being
        // destroyed.
        if (presenter == null) {
            presenter = new PreviewLoadPresenter(this, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    protected void loadSource(LoadPreviewRequest request) {
        presenter.load(request);
    }

    @Override
    protected Previewable createPreviewable(LoadPreviewRequest request) {
        // The factory result is cast to both Fragment and Previewable, so whatever it returns must
        // be both.
        Fragment previewFragment = (Fragment) PreviewContainerFactory.INSTANCE.createPreviewable(request);
        // Only picture requests get the button. It needs the fragment view, so it does nothing
        // before the view exists.
        if (request.isPicture()) {
            updateViewOriginalButton(request);
        }
        return (Previewable) previewFragment;
    }

    @Override
    public void showFileItem(FileItem fileItem) {
        //看自己的记录是不是已经离线了
        //离线的话 就直接加载离线的版本
        NewOfflineItem newOfflineItem = NewOfflineItemService.instance().queryByFileId(fileItem.id);
        // When an offline record exists, its version key and file item are first replaced with the
        // latest values and saved. Loading then goes through loadPreview with true. Otherwise
        // startLoad runs, which passes false.
        if (newOfflineItem != null) {
            newOfflineItem.file_version_key = fileItem.getFile_version_key();
            newOfflineItem.setFileItem(fileItem);
            NewOfflineItemService.instance().replace(newOfflineItem);
            this.loadPreview(new LoadPreviewRequest.Builder(fileItem).build(), true);
        } else {
            this.startLoad(new LoadPreviewRequest.Builder(fileItem).build());
        }
    }

    @Override
    protected String getPageTag() {
        return PreviewLoadFragment.class.toString();
    }

    @Override
    public String getEncryptId() {
        //如果是离线的话 key 用的是离线的
        if (previewRequest.isOfflineMode()) {
            NewOfflineItem item = NewOfflineItemService.instance().queryByFileId(getFileItem().getItemId());
            if (item != null) {
                return item.file_version_key;
            }
        }
        return previewRequest.getFileItem().getFile_version_key();
    }

    @Override
    public void startLoad(LoadPreviewRequest request) {
        loadPreview(request, false);
    }

    @Override
    public void onRepresentationReady(Representation representation) {
        if (getActivity() != null) {
            ((PreviewBaseActivity) getActivity()).onRepresentationChanged(representation);
        }
    }

    public void setFullScreen(boolean fullScreen) {
        View btnView = getView() != null ? getView().findViewById(R.id.btn_view_original) : null;
        // A button already set to GONE stays GONE. Its click handler hides it that way after
        // requesting the original, so toggling full screen cannot bring it back. Otherwise full
        // screen makes it INVISIBLE and leaves its space, and leaving full screen makes it
        // VISIBLE.
        if (btnView != null && btnView.getVisibility() != View.GONE) {
            btnView.setVisibility(fullScreen ? View.INVISIBLE : View.VISIBLE);
        }
    }

    @SuppressLint("InflateParams")
    private void updateViewOriginalButton(final LoadPreviewRequest request) {
        if (getView() == null) return;
        //如果文件不支持 HD 或者支持HD并且当前已经预览的是高清版本
        if (!HDUtils.INSTANCE.hasHdSupport(request.getFileItem())
                || HDUtils.INSTANCE.hasHdPreview(request.getFileItem())) {
            if (getView() != null) {
                View btnView = getView().findViewById(R.id.btn_view_original);
                if (btnView != null) {
                    removePageView(btnView);
                }
            }
            return;
        }
        View btnView = getView().findViewById(R.id.btn_view_original);
        if (btnView == null) {
            // It is inflated with no parent, hence the lint suppression. Its layout comes from the
            // params below instead: wrap content, bottom centre, 66dp above the bottom edge.
            btnView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.preview_view_original_button, null);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.bottomMargin = ViewUtils.dipToPx(getBaseActivity(), 66f);
            addPageView(btnView, layoutParams);
        }
        final View finalBtnView = btnView;
        btnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may fire after the request field is cleared, in which case the
                // click is ignored.
                if (previewRequest == null) {
                    return;
                }
                //重新请求高清文档的预览数据
                startLoad(new LoadPreviewRequest.Builder(previewRequest.getFileItem())
                        .setFileVersion(previewRequest.getFileVersion())
                        .setReviewId(previewRequest.getReviewId())
                        .setKind(PreviewType.Category.image_2048)
                        .setCareOffline(false)
                        .build());
                //查看原文件
                finalBtnView.setVisibility(View.GONE);
            }
        });
    }
}

package com.cybezo.file.preview;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.file.preview.imagegrid.PreviewThumbGridAdapter;
import com.cybezo.image.ImageSize;
import com.cybezo.io.preview.handler.LoadPreviewRequest;
import com.cybezo.model.DataTypes;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.process.review.ReviewFileItem;
import com.cybezo.widget.view.DrawableBackgroundSpan;

import java.util.ArrayList;

/**
 * 简单的预览页
 *
 */

public class SimpleBrowserActivity extends PreviewBrowserActivity {
    private ReviewFileItem reviewItem;
    long reviewId;
    DataTypes.FileVersion fileVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle args = getIntent().getExtras();
        if (args != null) {
            reviewId = args.getLong("review_id", -1);
            fileVersion = (DataTypes.FileVersion) args.getSerializable("FileOriginVersion");
            reviewItem = (ReviewFileItem) args.getSerializable("review_item");
        }
        if (fileVersion != null) {
            getIntent().putExtra("ItemInfo", fileVersion.convertItem());
        }
        if (reviewItem != null)
            getIntent().putExtra("ItemInfo", reviewItem.convertToReviewFileItem());


        super.onCreate(savedInstanceState);

    }

    @Override
    protected LoadPreviewRequest createPreviewRequest(FileItem item) {
        if (reviewId > 0 && fileVersion != null)
            return new LoadPreviewRequest.Builder(item)
                    .setReviewId(reviewId)
                    .setFileVersion(fileVersion)
                    .build();

        if (reviewId > 0) {
            return new LoadPreviewRequest.Builder(item)
                    .setReviewId(reviewId)
                    .build();
        }

        if (fileVersion != null)
            return new LoadPreviewRequest.Builder(item)
                    .setFileVersion(fileVersion)
                    .build();
        return super.createPreviewRequest(item);
    }

    @Override
    protected void updateTitle(String title, int subTitleRes, int subActionRes) {
        ActionLayoutManager layoutManager = getActionLayoutManager();
        if (fileVersion != null) {
            String version = "V" + fileVersion.version;
            DrawableBackgroundSpan span = new DrawableBackgroundSpan.Config(getContext())
                    .setHorizontalPadding(15)
                    .setVerticalPadding(2)
                    .build();
            SpannableString txt = new SpannableString(version + " " + title);
            txt.setSpan(span, 0, version.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            layoutManager.setTitle(txt);
        } else if (reviewItem != null && !reviewItem.isYiqixie()) {
            String version = "V" + reviewItem.version;
            DrawableBackgroundSpan span = new DrawableBackgroundSpan.Config(getContext())
                    .setHorizontalPadding(15)
                    .setVerticalPadding(2)
                    .build();
            SpannableString txt = new SpannableString(version + " " + title);
            txt.setSpan(span, 0, version.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            layoutManager.setTitle(txt);
        } else
            super.updateTitle(title, subTitleRes, subActionRes);
    }

    @Override
    protected void scheduleInitialLoad() {
        // review or version previews skip the default initial load
        if (reviewId > 0 || fileVersion != null) {
            return;
        } else {
            super.scheduleInitialLoad();
        }
    }

    @Override
    public void onItemChanged(FileItem currentItem) {
        refreshActions();
    }

    @Override
    protected boolean isSimplePreview() {
        return true;
    }

    @Override
    protected RecyclerView.Adapter createAdapter(Context context, FileItem imageItem, ImageSize imageSize, PreviewItemViewHolder.OnItemClickListener itemClickListener) {
        if (reviewId > 0 && CybezoFileCache.isPictureItem(imageItem)) {
            PreviewThumbGridAdapter adapter = new PreviewThumbGridAdapter(context, imageSize, reviewId, itemClickListener);
            ArrayList<FileItem> items = pageItemManager.getItems();
            adapter.setItems(items);
            return adapter;
        } else
            return super.createAdapter(context, imageItem, imageSize, itemClickListener);
    }

    @Override
    protected boolean isOperationEnabled() {
        return false;
    }
}

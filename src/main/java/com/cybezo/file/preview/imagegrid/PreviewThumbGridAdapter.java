package com.cybezo.file.preview.imagegrid;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.cybezo.file.R;
import com.cybezo.image.ImageSize;
import com.cybezo.image.listener.ImageLoadingListener;
import com.cybezo.model.item.FileItem;

import java.util.ArrayList;

public class PreviewThumbGridAdapter extends RecyclerView.Adapter {
    protected Context context;
    private LayoutInflater inflater;
    private ArrayList<FileItem> items = new ArrayList<>();
    private PreviewItemViewHolder.OnItemClickListener clickListener;
    private ImageSize imageSize;
    private long fileId = -1;

    public PreviewThumbGridAdapter(Context context, ImageSize imageSize, long fileId, PreviewItemViewHolder.OnItemClickListener clickListener) {
        this.context = context;
        this.clickListener = clickListener;
        this.imageSize = imageSize;
        this.fileId = fileId;
        inflater = LayoutInflater.from(this.context);
    }

    public PreviewThumbGridAdapter(Context context, ImageSize imageSize, PreviewItemViewHolder.OnItemClickListener clickListener) {
        this(context, imageSize, -1, clickListener);
    }

    /**
     * 创建预览每页的holder对象，可继承改写。
     */
    public PreviewItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.preview_image_pager_item_layout, null, false);
        PreviewItemViewHolder holder = new PreviewItemViewHolder(view, clickListener);
        ViewGroup.LayoutParams params = holder.pageImage.getLayoutParams();
        params.width = imageSize.getWidth();
        params.height = imageSize.getHeight();
        holder.pageImage.setLayoutParams(params);
        return holder;
    }

    /**
     * 绑定ItemHolder，并显示数据，可继承改写。
     */
    public void bindItemHolder(PreviewItemViewHolder holder, int position) {
        FileItem item = items.get(position);
        holder.pageNumberView.setVisibility(View.GONE);
        holder.pageImage.setImageResource(R.drawable.vector_preview_loading);
        ImageLoaderHelper.getInstance(context).displayLargeThumbnail(
                holder.pageImage, item.getFile_version_key(), item.getId(), fileId, R.drawable.vector_preview_loading, new ImageLoadingListener<Bitmap>() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        if (view instanceof ImageView)
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Exception failReason) {
                        if (view instanceof ImageView)
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (view instanceof ImageView)
                            ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setItems(ArrayList<FileItem> data) {
        items = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((PreviewItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }
}

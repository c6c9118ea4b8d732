package com.cybezo.decoder.pdf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.decoder.R;
import com.cybezo.decoder.pdf.source.AbsPdfFile;
import com.cybezo.decoder.thumb.PreviewItemViewHolder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

/**
 * 整理文档的缩略pages
 */
public class PDFGridPagerAdapter extends RecyclerView.Adapter<PreviewItemViewHolder> {

    private AbsPdfFile pdfFile;
    private PDFBitmapManager bitmapManager;
    private Context context;
    private int width, height;
    private PreviewItemViewHolder.OnItemClickListener listener;
    private ArrayList<PreviewItemViewHolder> holders = null;

    public PDFGridPagerAdapter(Context context, AbsPdfFile pdfFile) {
        this.context = context;
        this.pdfFile = pdfFile;
        holders = new ArrayList<PreviewItemViewHolder>();
        bitmapManager = new PDFBitmapManager(this.context, pdfFile);
    }

    public void setOnItemClickListener(PreviewItemViewHolder.OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public PreviewItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("PDFPreviewPagerAdapter", " ==============================>>>>>>>>>>>>>>>>> create view holder");
        View view = LayoutInflater.from(context).inflate(R.layout.decoder_preview_pager_item_layout, null, false);
        PreviewItemViewHolder holder = new PreviewItemViewHolder(view, listener);
        holder.setImageSize(width, height);
        holders.add(holder);
        return holder;
    }

    public void setPageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onBindViewHolder(PreviewItemViewHolder headHolder, int position) {
        headHolder.pageNumberView.setText(String.valueOf(position + 1));
        loadBitmap(headHolder, position);
    }

    /**
     * 获取pdf页数
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        int count = 0;
        try {
            if (pdfFile != null) {
                count = pdfFile.getPageCount();
            }
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
        }
        return count;
    }

    /**
     * 打开page预览图片
     *
     * @param headHolder holders
     * @param position   pages位置
     */
    private void loadBitmap(PreviewItemViewHolder headHolder, int position) {
        if (pdfFile == null) {
            return;
        }
        bitmapManager.displayPage(headHolder.pageImage, position);
    }

    /**
     * 释放预览列表使用的资源
     */
    public void release() {
        bitmapManager.cancelAll();
        if (holders != null) {
            for (int index = 0; index < holders.size(); index++) {
                PreviewItemViewHolder holder = holders.get(index);
                if (holder != null) {
                    bitmapManager.recycleView(holder.pageImage, index);
                }


            }
            holders.clear();
            holders = null;
        }
    }

    @Override
    public long getItemId(int i) {
        if (i > 0) {
            return i;
        }
        return 0;
    }
}

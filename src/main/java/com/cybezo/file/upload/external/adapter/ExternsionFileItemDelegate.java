package com.cybezo.file.upload.external.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.model.UploadFileBeen;

import java.util.List;

public class ExternsionFileItemDelegate extends ListAdapterDelegate<UploadFileBeen> {
    private Context context;
    private Drawable divider;

    public ExternsionFileItemDelegate(Context context) {
        super();
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_externsion_file_item, parent, false);
        return new ExtersionUploadItemHolder(context, v);
    }

    @Override
    protected void onBindViewHolder(UploadFileBeen item, int position, RecyclerView.ViewHolder holder, List payloads) {
        ExtersionUploadItemHolder extersionItemHolder = (ExtersionUploadItemHolder) holder;
        extersionItemHolder.bindFile(item);
        extersionItemHolder.setBackground(divider);
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof UploadFileBeen;
    }
}

package com.cybezo.process.collection.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.msg.R;

import java.io.Serializable;
import java.util.List;

public class UploadTextDelegate extends ListAdapterDelegate<UploadTextDelegate.Element> {
    private Context context;

    public UploadTextDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_collection_upload_text, parent, false));
    }

    @Override
    protected void onBindViewHolder(Element data, int index, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
    }

    public static class Element implements Serializable {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @ViewBind(id = R.id.tv_upload_record)
        private TextView tvUploadRecord;
        @ViewBind(id = R.id.divider_upload_record)
        private View dividerUpload;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
        }
    }
}

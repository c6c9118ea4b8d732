package com.cybezo.process.share.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.DataTypes;
import com.cybezo.msg.R;

import java.util.List;

public class ShareAccessInfoDelegate extends ListAdapterDelegate<DataTypes.SharedLink> {
    private Context context;

    public ShareAccessInfoDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_share_access_info, null));
    }

    @Override
    protected void onBindViewHolder(DataTypes.SharedLink item, int i, RecyclerView.ViewHolder holder, List<Object> list) {
        ViewHolder controlHolder= (ViewHolder) holder;
        controlHolder.bindLink(item);
    }

    private class ViewHolder extends RecyclerView.ViewHolder{
        @ViewBind(id = R.id.tv_access)
        private TextView tvAccess;
        @ViewBind(id = R.id.tv_preview)
        private TextView tvPreview;
        @ViewBind(id = R.id.tv_download)
        private TextView tvDownload;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this,itemView);
        }

        public void bindLink(DataTypes.SharedLink link){
            tvAccess.setText(String.valueOf(link.view_count));
            tvPreview.setText(String.valueOf(link.preview_count));
            tvDownload.setText(String.valueOf(link.download_count_total));
        }
    }
}

package com.cybezo.file.folderlist.folderpage.feed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.model.Feed;

import java.util.List;

public class FeedTarItemDelegate extends ListAdapterDelegate<Feed.FeedItem> {
    private Context context;
    private LayoutInflater inflater;

    public FeedTarItemDelegate(Context conext) {
        this.context = conext;
        this.inflater = LayoutInflater.from(conext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(inflater.inflate(R.layout.feed_item_file_detail, parent, false));
    }

    @Override
    protected void onBindViewHolder(Feed.FeedItem item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ((ViewHolder) holder).bind(item);
    }

    @Override
    protected Class getItemClass() {
        return Feed.FeedItem.class;
    }

    private static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_icon);
            name = (TextView) itemView.findViewById(R.id.item_name);
        }

        public void bind(Feed.FeedItem item) {
            icon.setImageResource(ImageLoaderHelper.getFileTypeIconRes(FileIconUtils.getItemFileType(item.item)));
            name.setText(item.item.name);
        }

    }
}

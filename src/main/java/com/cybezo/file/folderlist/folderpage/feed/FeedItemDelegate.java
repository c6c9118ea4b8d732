package com.cybezo.file.folderlist.folderpage.feed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.User;

import java.util.List;

public class FeedItemDelegate extends ListAdapterDelegate<Feed> {
    private Context context;
    private LayoutInflater inflater;
    private Drawable divider;
    private BaseItem baseItem;
    ItemClickListener<Feed> avatarClickListener;
    ItemClickListener<Feed> infoClickListener;
    private ItemClickListener<Feed.FeedItem> targetClickListener;

    public FeedItemDelegate(Context context,BaseItem baseItem) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.divider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_v2);
        this.baseItem = baseItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new FeedItemViewHolder(inflater.inflate(R.layout.item_feed_layout, parent, false), baseItem);
    }

    @Override
    protected void onBindViewHolder(final com.cybezo.model.Feed feed, final int position, RecyclerView.ViewHolder vh, List<Object> payloads) {
        final FeedItemViewHolder h = (FeedItemViewHolder) vh;
        h.setDivider(divider);
        h.bind(feed, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (avatarClickListener != null) {
                    final List<User> actors = feed.getActors();
                    //如果多人操作，则不允许点击头像
                    if(actors != null && actors.size() == 1) {
                        avatarClickListener.onItemClick(v, feed, position);
                    }
                }
            }
        },new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(infoClickListener != null){
                    infoClickListener.onItemClick(v,feed,position);
                }
            }
        },targetClickListener);
    }

    public void setAvatarClickListener(ItemClickListener<Feed> avatarClickListener) {
        this.avatarClickListener = avatarClickListener;
    }

    public void setInfoClickListener(ItemClickListener<Feed> infoClickListener) {
        this.infoClickListener = infoClickListener;
    }

    public void setTargetClickListener(ItemClickListener<Feed.FeedItem> targetClickListener) {
        this.targetClickListener = targetClickListener;
    }
}

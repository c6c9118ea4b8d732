package com.cybezo.widget.mixedlist;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public interface MixedListItemInterface {
    void reload();

    int getItemCount();

    int getItemType(int position);

    RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int itemType);

    void onBindViewHolder(RecyclerView.ViewHolder holder, int i, List<Object> payloads);

    void attachTo(MixedListInterface mixedList);

    Object getItem(int position);

    /**
     * 获得当前child可见的item数目
     */
    int getVisibleCount();
}

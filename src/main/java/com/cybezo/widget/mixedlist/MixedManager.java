package com.cybezo.widget.mixedlist;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MixedManager {
    final List<MixedRecyclerView.ItemInfo> items = new ArrayList<>();

    public void addItem(MixedListItemInterface item, String tag) {
        addItem(item, tag, null);
    }

    public void addItem(MixedListItemInterface item, String tag, String parentTag) {
        MixedRecyclerView.ItemInfo info = new MixedRecyclerView.ItemInfo(tag, item.getClass(), null, parentTag);
        info.setItem(item);
        items.add(info);
    }

    public MixedListItemInterface getItem(String tag) {
        for (MixedRecyclerView.ItemInfo info : items) {
            if (info.tag.equals(tag)) {
                return info.getItem();
            }
        }
        return null;
    }

    protected void attachAll(Context context, MixedListInterface mixedList) {
        for (MixedRecyclerView.ItemInfo info : items) {
            MixedListItemInterface item = info.getItem();
            if (item != null) {
                item.attachTo(mixedList);
            }
        }
    }

    protected void removeAll() {

    }
}

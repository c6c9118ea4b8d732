package com.cybezo.widget.mixedlist;

public interface MixedListInterface {

    void refreshItem(MixedListItemInterface item);

    void refreshItemAt(MixedListItemInterface item, int position);
    
    void finishItemLoading(MixedListItemInterface item, boolean reload);

    void setRefreshing(boolean changed);

    void onItemLoaded(MixedListItemInterface item, boolean added);
}

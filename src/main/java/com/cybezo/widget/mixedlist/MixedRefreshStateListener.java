package com.cybezo.widget.mixedlist;

public interface MixedRefreshStateListener {
    void onItemLoadingChanged(boolean itemLoading);
    void onRefreshingChanged(boolean refreshing);
    void onAllItemsLoaded(boolean loaded);

}

package com.cybezo.widget.mixedlist;

public interface MixedListDataLoadInterface {
    void loadData();
}

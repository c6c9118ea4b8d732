package com.cybezo.base.framework.select;

public interface SelectChangedListener {
    void onSelectChanged();
}

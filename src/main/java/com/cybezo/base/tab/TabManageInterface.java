package com.cybezo.base.tab;

public interface TabManageInterface {
    TabLayoutManager getTabLayoutManager();
}

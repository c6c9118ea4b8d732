package com.cybezo.base.framework.select;

public interface SelectManageInterface {
    SelectManager getSelectManager();
}

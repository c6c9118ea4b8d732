package com.cybezo.model.newinsert;

public interface INewInsert {
    boolean isNewInsert();

    void setNewInsert(boolean isNewInsert);
}

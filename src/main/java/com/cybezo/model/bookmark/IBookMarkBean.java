package com.cybezo.model.bookmark;

public interface IBookMarkBean {
    BookMarkType getBookMarkType();

    long getItemId();

    void setMarked(boolean isMarked);
}

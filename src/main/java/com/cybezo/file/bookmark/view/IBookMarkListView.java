package com.cybezo.file.bookmark.view;

import com.cybezo.model.bookmark.IBookMarkBean;

public interface IBookMarkListView extends IBookMarkView {
    void showBookMarkItem(IBookMarkBean bean, boolean selected);
}

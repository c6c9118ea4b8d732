package com.cybezo.file.bookmark.view;

import com.cybezo.model.bookmark.IBookMarkBean;

public interface IBookMarkView {
    void showBookMark(IBookMarkBean bean, boolean showLastVersionWelcome);
}

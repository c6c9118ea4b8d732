package com.cybezo.model.bookmark;

public enum  BookMarkType {
    collab,
    own,
    enterprise,
    user,
    department,
    file,
    folder,
}

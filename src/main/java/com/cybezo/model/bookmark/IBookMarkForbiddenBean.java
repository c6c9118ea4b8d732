package com.cybezo.model.bookmark;

public interface IBookMarkForbiddenBean {
    public boolean isForbidden();

}

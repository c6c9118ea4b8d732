package com.cybezo.base.list;

import java.io.Serializable;

public class SearchElement implements Serializable {

    public String searchHintText;
    public int rightIconRes = 0;

    public SearchElement() {
    }

    public SearchElement(String searchHintText) {
        this.searchHintText = searchHintText;
    }

    public SearchElement(String searchHintText, int rightIconRes) {
        this.searchHintText = searchHintText;
        this.rightIconRes = rightIconRes;
    }
}

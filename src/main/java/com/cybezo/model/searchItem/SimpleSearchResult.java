package com.cybezo.model.searchItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleSearchResult<T extends Serializable> implements ISearchResult<T> {
    private String keywords;
    private int pageNumber = 1;
    private int pageCount = 1;
    private List<T> data;

    @SafeVarargs
    public SimpleSearchResult(String keywords, List<T>... data) {
        this.keywords = keywords;
        this.data = new ArrayList<>();
        for (List<T> items : data) {
            if (items != null) {
                this.data.addAll(items);
            }
        }
    }

    @Override
    public String keywords() {
        return keywords;
    }

    @Override
    public int pageNumber() {
        return pageNumber;
    }

    @Override
    public int pageCount() {
        return pageCount;
    }

    @Override
    public List<T> getData() {
        return data;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }
}

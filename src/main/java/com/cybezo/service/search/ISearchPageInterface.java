package com.cybezo.service.search;

public interface ISearchPageInterface {
    public void search(String searchStr);
}

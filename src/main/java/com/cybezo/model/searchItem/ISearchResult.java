package com.cybezo.model.searchItem;

import java.util.List;

/**
 * 搜索结果接口，提供不同的搜索都需要用的结果内容标准
 */

public interface ISearchResult<T> {
    String keywords();

    int pageNumber();

    int pageCount();

    List<T> getData();
}

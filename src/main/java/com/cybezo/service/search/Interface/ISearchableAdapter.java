package com.cybezo.service.search.Interface;

import java.util.List;

/**
 * A adapter that supports add/set searchResult
 */
public interface ISearchableAdapter<T> {

    /**
     * Reset and replace the items which has been set before.
     * @param items the items which to replace.
     */
    void setItems(List<T> items);

    /**
     * Return the item count of the adapter.
     * @return int[0, N]. The count.
     */
    int getItemCount();

    /**
     * Add more items to the adapter below.
     * @param items items which to add
     */
    void addItems(List<T> items);
}

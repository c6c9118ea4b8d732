/*
 * Static helpers that select elements of a collection with an IObjectFilter. filter and findFirst
 * treat a null collection as empty.
 */
package com.cybezo.ext.listfilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FilterList {

    public static <T> List<T> filter(Collection<T> list, IObjectFilter<? super T> filter) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                if (filter.filter(item)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public static <T> void retain(Collection<T> list, IObjectFilter<? super T> filter) {
        // Rejected items are gathered first and removed afterwards, because removing while
        // iterating would throw ConcurrentModificationException. removeAll also drops any accepted
        // element that equals a rejected one.
        List<T> removed = new ArrayList<>();
        for (T item : list) {
            if (!filter.filter(item)) {
                removed.add(item);
            }
        }
        if (!removed.isEmpty()) {
            list.removeAll(removed);
        }
    }

    /**
     * Returns null both when nothing matches and when the matching element is itself null.
     */
    @SuppressWarnings("unchecked")
    public static <R> R findFirst(Collection<?> list, IObjectFilter<?> filter) {
        IObjectFilter<Object> objectFilter = (IObjectFilter<Object>) filter;
        if (list != null) {
            for (Object item : list) {
                if (objectFilter.filter(item)) {
                    return (R) item;
                }
            }
        }
        return null;
    }
}

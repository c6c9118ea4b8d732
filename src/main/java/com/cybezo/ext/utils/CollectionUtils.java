/*
 * Null-tolerant collection helpers: most treat a null source as empty, and the sort helpers either
 * sort in place or sort a fresh copy.
 */
package com.cybezo.ext.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    public interface Filter<T> {
        boolean accept(T t);
    }

    public static boolean isEmpty(Collection<?> collection) {
        // Null and empty are treated alike.
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * Mutates and returns the same list, so calls can be chained; a null varargs array adds
     * nothing.
     */
    @SafeVarargs
    public static <T> List<T> addAll(List<T> list, T... items) {
        if (items != null) {
            Collections.addAll(list, items);
        }
        return list;
    }

    public static <T> void addAll(Collection<T> collection, Collection<? extends T> items) {
        if (items != null) {
            collection.addAll(items);
        }
    }

    /**
     * Skips null elements as well as a null source.
     */
    public static <T> void addAllNotNull(Collection<T> collection, Collection<? extends T> items) {
        if (items != null) {
            for (T item : items) {
                if (item != null) {
                    collection.add(item);
                }
            }
        }
    }

    public static <T> List<T> filter(List<T> list, Filter<? super T> filter) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (T t : list) {
                if (filter.accept(t)) {
                    result.add(t);
                }
            }
        }
        return result;
    }

    public static <T> List<T> sort(List<T> list, Comparator<? super T> comparator) {
        // Sorts the caller's list in place; the return value is that same list.
        Collections.sort(list, comparator);
        return list;
    }

    public static <T> List<T> toSortedList(T[] array, Comparator<? super T> comparator) {
        // Copies the array first, so sorting never reorders it.
        List<T> list = array == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(array));
        Collections.sort(list, comparator);
        return list;
    }

    public static <T> List<T> union(Collection<? extends T> first, Collection<? extends T> second) {
        // LinkedHashSet drops duplicates by equals while keeping first-seen order: [a, b] and [b,
        // c] give [a, b, c].
        LinkedHashSet<T> set = new LinkedHashSet<>();
        if (first != null) {
            set.addAll(first);
        }
        if (second != null) {
            set.addAll(second);
        }
        return new ArrayList<>(set);
    }
}

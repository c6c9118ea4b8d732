/*
 * A predicate used by FilterList: returning true keeps or selects the object.
 */
package com.cybezo.ext.listfilter;

public interface IObjectFilter<T> {
    boolean filter(T object);
}

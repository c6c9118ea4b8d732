package com.cybezo.ext.listfilter;

public interface IObjectFilter<T> {
    /**
     * @return true 保留该对象
     */
    boolean filter(T object);
}

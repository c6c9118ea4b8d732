// Stand-in for the QDAS SDK's com.qihoo.sdk.report.abtest.ReferenceMap: a map whose values sit in ValueHolder boxes.
package com.qihoo.sdk.report.abtest;

import com.qihoo.sdk.report.common.ValueHolder;

import java.util.concurrent.ConcurrentHashMap;

final class ReferenceMap<K, V> {
    final ConcurrentHashMap<K, ValueHolder<V>> entries = new ConcurrentHashMap<>();

    void put(K key, V value) {
        entries.put(key, new ValueHolder<>(value));
    }

    V get(K key) {
        ValueHolder<V> holder = entries.get(key);
        return holder == null ? null : holder.value;
    }
}

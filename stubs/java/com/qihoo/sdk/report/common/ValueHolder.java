// Stand-in for the QDAS SDK's com.qihoo.sdk.report.common.ValueHolder: a mutable box for one value.
package com.qihoo.sdk.report.common;

public class ValueHolder<T> {
    public T value;

    public ValueHolder() {
    }

    public ValueHolder(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}

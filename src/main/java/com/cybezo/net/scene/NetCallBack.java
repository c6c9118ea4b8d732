/*
 * Result callback with one success path and one failure path.
 */
package com.cybezo.net.scene;

public interface NetCallBack<T> {
    void onSuccess(T result);

    void onFailure(Exception exception);
}

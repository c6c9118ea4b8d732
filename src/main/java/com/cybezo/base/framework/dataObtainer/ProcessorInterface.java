/*
 * Produces one value synchronously when process is called.
 */
package com.cybezo.base.framework.dataObtainer;

public interface ProcessorInterface<T> {
    T process();
}

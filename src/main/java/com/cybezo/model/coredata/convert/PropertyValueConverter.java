/*
 * Two-way mapping between an in-memory value of type V and the form P it is stored as.
 */
package com.cybezo.model.coredata.convert;

public interface PropertyValueConverter<V, P> {

    P convertToProperty(V value);

    V convertToValue(P storedValue);
}

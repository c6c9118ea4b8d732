package com.cybezo.model.coredata.convert;

/**
 * Converts an entity field of type V to the value P stored in its column, and back.
 */
public interface PropertyValueConverter<V, P> {

    P convertToProperty(V value);

    V convertToValue(P storedValue);
}

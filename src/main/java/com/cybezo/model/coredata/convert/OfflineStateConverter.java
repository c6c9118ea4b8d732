package com.cybezo.model.coredata.convert;

import com.cybezo.model.transfer.OfflineState;

public class OfflineStateConverter implements PropertyValueConverter<OfflineState, String> {
    @Override
    public String convertToProperty(OfflineState value) {
        return value.name();
    }

    @Override
    public OfflineState convertToValue(String storedValue) {
        return OfflineState.valueOf(storedValue);
    }
}

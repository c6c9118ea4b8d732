package com.cybezo.model.coredata.convert;

import com.cybezo.model.transfer.UploadState;

public class UploadStateConverter implements PropertyValueConverter<UploadState, String> {
    @Override
    public String convertToProperty(UploadState value) {
        return value.name();
    }

    @Override
    public UploadState convertToValue(String storedValue) {
        return UploadState.valueOf(storedValue);
    }
}

package com.cybezo.model.coredata.convert;

import android.text.TextUtils;

public class ExceptionConverter implements PropertyValueConverter<Exception, String> {
    @Override
    public String convertToProperty(Exception value) {
        return value != null ? value.toString() : "";
    }

    @Override
    public Exception convertToValue(String storedValue) {
        return TextUtils.isEmpty(storedValue) ? null : new Exception(storedValue);
    }
}

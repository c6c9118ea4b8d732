package com.cybezo.model.coredata.convert;

import com.cybezo.model.item.PreviewType;

public class RepresentationKindConverter implements PropertyValueConverter<PreviewType.Category, String> {
    @Override
    public String convertToProperty(PreviewType.Category kind) {
        return kind.name();
    }

    @Override
    public PreviewType.Category convertToValue(String storedValue) {
        return PreviewType.Category.valueOf(storedValue);
    }
}

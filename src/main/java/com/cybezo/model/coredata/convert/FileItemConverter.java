package com.cybezo.model.coredata.convert;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.json.JSON;

public class FileItemConverter implements PropertyValueConverter<FileItem, String> {
    @Override
    public String convertToProperty(FileItem value) {
        return JSON.toJSONString(value);
    }

    @Override
    public FileItem convertToValue(String storedValue) {
        return JSON.parseObject(storedValue, FileItem.class);
    }
}

package com.cybezo.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybezo.storage.processor.IJsonProcessor;

public class SpStorage extends Storage {

    private SharedPreferences preferences;

    SpStorage(StorageInfo info, IJsonProcessor processor) {
        super(info, processor);
    }

    @Override
    protected void onInit(Context context) {
        super.onInit(context);
        preferences = context.getSharedPreferences(getName(), Context.MODE_PRIVATE);
    }

    @Override
    protected SharedPreferences getPreferences() {
        return preferences;
    }
}

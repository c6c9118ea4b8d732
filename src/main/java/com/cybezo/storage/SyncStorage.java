package com.cybezo.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybezo.storage.processor.IJsonProcessor;

import java.io.File;

public class SyncStorage extends Storage {
  File lockFile;
  private SyncPreferences preferences;

  String prefixKey(String key) {
    return getName() + "_" + key;
  }

  SyncStorage(StorageInfo info, IJsonProcessor jsonProcessor) {
    super(info, jsonProcessor);
  }

  @Override
  protected void onInit(Context context) {
    super.onInit(context);
    lockFile = new File(context.getFilesDir(), "storage_sync_data_tag_lock");
    preferences = new SyncPreferences(this);
  }

  @Override
  protected SharedPreferences getPreferences() {
    return preferences;
  }
}

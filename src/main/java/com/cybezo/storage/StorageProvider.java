package com.cybezo.storage;

import android.app.Application;

import com.zenverel.core.CoreData;
import com.cybezo.storage.processor.IJsonProcessor;
import com.cybezo.storage.tools.ProcessLock;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StorageProvider {
    
    private final static Map<String, Storage> storages;

    static {
        storages = new ConcurrentHashMap<>();
    }

    public static void init(Application context, int sync_version, Config config, IJsonProcessor processor) {
        final Storage storage = new SyncStorage(new StorageInfo("storage_config", "group_storage_config"), processor);
        ProcessLock lock = null;
        try {
            lock = ProcessLock.open(context);
            for (StorageInfo info : config.storageInfos) {
                if (info.sync) {
                    storages.put(info.name, new SyncStorage(info, processor));
                } else {
                    storages.put(info.name, new SpStorage(info, processor));
                }
            }
            for (Map.Entry<String, Storage> entry : storages.entrySet()) {
                entry.getValue().onInit(context);
            }
            storage.onInit(context);
            CoreData.init(context, CoreData.Builder
                    .create()
                    .name("storage_sync_data_db")
                    .tag("storage_sync_data_tag")
                    .entities(SyncEntity.class)
                    .version(sync_version));

            if (storage.contains("version")) {
                storage.getInt("version");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public static Storage getStorage(String name) {
        return storages.get(name);
    }

    public static void clearGroup(String groupName) {
        for (Map.Entry<String, Storage> entry : storages.entrySet()) {
            Storage storage = entry.getValue();
            if (groupName.equals(storage.getGroupName())) {
                storage.clear();
            }
        }
    }

    public final static class Config {

        private final List<StorageInfo> storageInfos;

        public Config() {
            storageInfos = new ArrayList<>();
        }

        public Config addStorage(String name, String group) {
            storageInfos.add(new StorageInfo(name, group));
            return this;
        }

        public Config addStorage(String name, String group, boolean sync) {
            storageInfos.add(new StorageInfo(name, group, sync));
            return this;
        }
    }
}

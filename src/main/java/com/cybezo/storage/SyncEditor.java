/*
 * Buffers SharedPreferences edits for a SyncStorage and writes them to a CoreData table in one
 * commit, under a file lock obtained through ProcessLock. Each put records a SyncEntity holding
 * the storage name, the key as prefixed by the storage, the raw key, and the value as text with a
 * type tag. remove records prefixed keys and clear only sets a flag. commit then runs the clear,
 * the deletions and the replacements in that order and empties each buffer once it is written.
 * apply just runs commit on the calling thread.
 */
package com.cybezo.storage;

import android.content.SharedPreferences;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.cybezo.storage.tools.ProcessLock;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SyncEditor implements SharedPreferences.Editor {

    private SyncStorage storage;

    /**
     * Pending writes, one entry per put call, so repeated puts of one key all reach dao.replace in
     * call order.
     */
    private final List<SyncEntity> entities = new ArrayList<>();
    /**
     * Holds keys already prefixed by the storage; commit deletes rows by these keys alone, without
     * the storage name.
     */
    private final List<String> deletedKeys = new ArrayList<>();
    private boolean clearAll = false;

    private final SetStringConverter setConverter = new SetStringConverter();

    public SyncEditor(SyncStorage storage) {
        this.storage = storage;
    }

    private String getStorageName() {
        return storage.getName();
    }

    private String hashKey(String key) {
        return storage.prefixKey(key);
    }

    private File getFile() {
        // The lock file comes from the storage, so every editor of that storage locks the same
        // file.
        return storage.lockFile;
    }

    public SyncEditor addString(String key, String value) {
        entities.add(new SyncEntity(getStorageName(), hashKey(key), key, value, SyncEntity.ValueType._string));
        return this;
    }

    public SyncEditor addStringSet(String key, Set<String> values) {
        // A string set is encoded into one string and tagged _string, so it is stored like a plain
        // string.
        entities.add(new SyncEntity(getStorageName(), hashKey(key), key, setConverter.encode(values), SyncEntity.ValueType._string));
        return this;
    }

    public SyncEditor addInt(String key, int value) {
        // Numbers and booleans are stored as their String.valueOf text with a type tag, e.g.
        // addInt("n", 5) stores "5" tagged _int.
        entities.add(new SyncEntity(getStorageName(), hashKey(key), key, String.valueOf(value), SyncEntity.ValueType._int));
        return this;
    }

    public SyncEditor addLong(String key, long value) {
        entities.add(new SyncEntity(getStorageName(), hashKey(key), key, String.valueOf(value), SyncEntity.ValueType._long));
        return this;
    }

    public SyncEditor addFloat(String key, float value) {
        entities.add(new SyncEntity(getStorageName(), hashKey(key), key, String.valueOf(value), SyncEntity.ValueType._float));
        return this;
    }

    public SyncEditor addBoolean(String key, boolean value) {
        entities.add(new SyncEntity(getStorageName(), hashKey(key), key, String.valueOf(value), SyncEntity.ValueType._boolean));
        return this;
    }

    public SyncEditor addRemoval(String key) {
        deletedKeys.add(hashKey(key));
        return this;
    }

    public SyncEditor clearAll() {
        clearAll = true;
        return this;
    }

    @Override
    public SharedPreferences.Editor putStringSet(String key, Set<String> values) {
        return addStringSet(key, values);
    }

    @Override
    public SharedPreferences.Editor putInt(String key, int value) {
        return addInt(key, value);
    }

    @Override
    public SharedPreferences.Editor putLong(String key, long value) {
        return addLong(key, value);
    }

    @Override
    public SharedPreferences.Editor putFloat(String key, float value) {
        return addFloat(key, value);
    }

    @Override
    public SharedPreferences.Editor putBoolean(String key, boolean value) {
        return addBoolean(key, value);
    }

    @Override
    public SharedPreferences.Editor putString(String key, String value) {
        return addString(key, value);
    }


    @Override
    public SharedPreferences.Editor remove(String key) {
        return addRemoval(key);
    }

    @Override
    public SharedPreferences.Editor clear() {
        return clearAll();
    }

    @Override
    public boolean commit() {
        ProcessLock lock = null;
        try {
            lock = ProcessLock.open(getFile());
            CoreDao<SyncEntity> dao = CoreData.getInstance("storage_sync_data_tag")
                    .dao(SyncEntity.class);
            // Clear runs first and deletes every row with this storage name, so puts buffered in
            // the same commit survive it.
            if (clearAll) {
                dao.delete()
                        .where("storage").equalTo(getStorageName()).execute();
                clearAll = false;
            }
            // Deletions run before replacements, so a key both removed and put in one commit ends
            // up with the put value.
            if (!deletedKeys.isEmpty()) {
                dao.deleteByKeys(deletedKeys.toArray(new String[deletedKeys.size()]));
                deletedKeys.clear();
            }
            if (!entities.isEmpty()) {
                dao.replace(entities);
                entities.clear();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The lock is released whether the writes finished, failed with an IOException, or
            // threw anything else.
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public void apply() {
        // Unlike the platform editor, apply blocks until commit finishes and ignores its result.
        commit();
    }
}

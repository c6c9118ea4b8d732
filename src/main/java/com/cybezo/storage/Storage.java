/*
 * Wraps a SharedPreferences instance supplied by a subclass through getPreferences and adds typed
 * put and get helpers over it. The put helpers write through getEditor. While a transaction opened
 * by beginTransaction is active, getEditor hands back that single editor until commitTransaction
 * applies it. Values that put cannot map to a preference type are stored as JSON text made by the
 * processor, and getObject turns that text back into an object.
 */
package com.cybezo.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cybezo.storage.processor.IJsonProcessor;

import java.util.Set;

public abstract class Storage {

    private final StorageInfo info;
    /**
     * Converts objects that put cannot map to a preference type into JSON text, and parses that
     * text back in getObject.
     */
    private IJsonProcessor processor;

    public Storage(StorageInfo info, IJsonProcessor processor) {
        this.info = info;
        this.processor = processor;
    }

    public String getName() {
        return info.name;
    }

    public String getGroupName() {
        return info.groupName;
    }

    /**
     * Hook with an empty body for subclasses to override; nothing in this class calls it.
     */
    protected void onInit(Context context) {
    }

    /**
     * Every read and write in this class goes through the preferences returned here, so the
     * subclass chooses the backing store.
     */
    protected abstract SharedPreferences getPreferences();

    @SuppressLint("CommitPrefEdits")
    public void beginTransaction() {
        // Only one transaction may be open at a time; a second beginTransaction before
        // commitTransaction throws IllegalStateException.
        if (editor != null) {
            throw new IllegalStateException("已经处于一个事务当中");
        }
        this.editor = getPreferences().edit();
    }

    public void commitTransaction() {
        // Throws when no transaction is open; otherwise applies the shared editor and drops it, so
        // later writes get a fresh editor again.
        if (editor == null) {
            throw new IllegalStateException("没有开始一个事务，无法结束");
        }
        editor.apply();
        this.editor = null;
    }

    /**
     * Non-null only between beginTransaction and commitTransaction.
     */
    private SharedPreferences.Editor editor;

    protected SharedPreferences.Editor getEditor() {
        // While a transaction is open every caller shares its editor; otherwise each call creates
        // a separate editor.
        if (editor != null) {
            return editor;
        }
        return getPreferences().edit();
    }

    public void putString(String key, String str) {
        // Each put method calls apply at once on whatever editor getEditor returned, the open
        // transaction editor included.
        getEditor().putString(key, str).apply();
    }

    public void putStringSet(String key, Set<String> stringSet) {
        getEditor().putStringSet(key, stringSet).apply();
    }

    public void putInt(String key, int str) {
        getEditor().putInt(key, str).apply();
    }

    public void putLong(String key, long str) {
        getEditor().putLong(key, str).apply();
    }

    public void putFloat(String key, float str) {
        getEditor().putFloat(key, str).apply();
    }

    public void putBoolean(String key, boolean str) {
        getEditor().putBoolean(key, str).apply();
    }

    public void put(String key, Object value) {

        // A null value removes the key. Otherwise dispatch uses the runtime class: boxed Integer,
        // Long, Float, Boolean and String go to their typed puts. Any Set is cast unchecked to a
        // string set. Every other object, such as a custom bean, is saved as the processor's JSON
        // string.
        if (value == null) {
            remove(key);
        } else {
            Class tp = value.getClass();
            if (tp == int.class || tp == Integer.class) {
                putInt(key, (Integer) value);
            } else if (tp == long.class || tp == Long.class) {
                putLong(key, (Long) value);
            } else if (tp == float.class || tp == Float.class) {
                putFloat(key, (Float) value);
            } else if (tp == boolean.class || tp == Boolean.class) {
                putBoolean(key, (Boolean) value);
            } else if (tp == String.class) {
                putString(key, (String) value);
            } else if (value instanceof Set) {
                putStringSet(key, (Set<String>) value);
            } else {
                putString(key, processor.toJson(value));
            }
        }
    }

    public void remove(String key) {
        getEditor().remove(key).apply();
    }

    public void clear() {
        getEditor().clear().apply();
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        return getPreferences().getStringSet(key, defValue);
    }

    public Set<String> getStringSet(String key) {
        return getStringSet(key, null);
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    /**
     * Missing keys read as 0 here and in getLong, as false in getBoolean, and as null in the
     * single-argument string and set getters.
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    public long getLong(String key, long defValue) {
        return getPreferences().getLong(key, defValue);
    }

    public long getLong(String key) {
        return getLong(key, 0);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public <T> T getObject(String key, Class<T> clazz) {
        String json = getString(key);
        // Null or empty stored text yields null, and so does any exception from the processor,
        // which is only printed.
        if (!TextUtils.isEmpty(json)) {
            try {
                return processor.fromJson(json, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public boolean contains(String key){
        return getPreferences().contains(key);
    }
}

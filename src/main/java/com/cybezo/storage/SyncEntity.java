package com.cybezo.storage;

import com.zenverel.annotation.Entity;

@Entity
class SyncEntity {
    public String storageName;
    public String keyHash;
    public String key;
    public String value;
    public ValueType valueType;

    public SyncEntity() {
    }

    public SyncEntity(String storageName, String keyHash, String key, String value, ValueType valueType) {
        this.storageName = storageName;
        this.keyHash = keyHash;
        this.key = key;
        this.value = value;
        this.valueType = valueType;
    }

    public enum ValueType {
        _string,
        _stringSet,
        _int,
        _long,
        _float,
        _boolean,
        _object
    }

    public static class ValueTypeConverter {
        public String serialize(ValueType tp) {
            return tp.name();
        }

        public ValueType deserialize(String str) {
            return ValueType.valueOf(str);
        }
    }
}

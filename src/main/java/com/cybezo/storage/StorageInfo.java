package com.cybezo.storage;

/**
 * A named storage, the group it is cleared with, and whether it is kept in the shared database
 * (synchronised across processes) rather than in plain SharedPreferences.
 */
final class StorageInfo {
    final String name;
    final String groupName;
    final boolean sync;

    StorageInfo(String name, String groupName) {
        this(name, groupName, false);
    }

    StorageInfo(String name, String groupName, boolean sync) {
        this.name = name;
        this.groupName = groupName;
        this.sync = sync;
    }
}

/*
 * Immutable description of a storage entry: its name, its group name and a sync flag, which the
 * two-argument constructor sets to false.
 */
package com.cybezo.storage;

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

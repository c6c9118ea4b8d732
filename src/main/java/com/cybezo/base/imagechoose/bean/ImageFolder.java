/*
 * Groups picked images by the folder they live in. Items are kept in the order added, which makes
 * the first one the cover, while getSortedItems gives sorted copies without changing that order.
 * Two folders are equal when their paths match, so one can serve as a map key while items are
 * collected.
 */
package com.cybezo.base.imagechoose.bean;

import android.content.Context;
import android.os.Environment;

import com.cybezo.base.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageFolder {
    private final String path;
    private final List<Item> items = new ArrayList<>();
    /**
     * Set from outside; not derived from the items.
     */
    private long lastModified;

    public ImageFolder(String path) {
        this.path = path;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public int getCount() {
        return items.size();
    }

    /**
     * 封面：最先加入的一张（MediaLoader按修改时间倒序查出，即最新的一张）
     */
    public String getCoverPath() {
        return items.isEmpty() ? null : items.get(0).getPath();
    }

    public List<Item> getSortedItems(Comparator<Item> comparator) {
        // Sorts a copy, so the insertion order that getCoverPath depends on stays intact.
        List<Item> sorted = new ArrayList<>(items);
        Collections.sort(sorted, comparator);
        return sorted;
    }

    public String getDisplayName(Context context) {
        // The storage root gets a readable label from resources instead of its own directory name.
        if (new File(path).equals(Environment.getExternalStorageDirectory())) {
            return context.getString(R.string.image_folder_storage_root);
        }
        return new File(path).getName();
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    @Override
    public boolean equals(Object o) {
        // Only the path decides equality; item list and lastModified are ignored, matching
        // hashCode.
        return o instanceof ImageFolder && path.equals(((ImageFolder) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}

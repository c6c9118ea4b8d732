/*
 * Orders images newest first, breaking ties by path.
 */
package com.cybezo.base.imagechoose.bean;

import java.util.Comparator;

public class MediaComparator implements Comparator<Item> {
    @Override
    public int compare(Item o1, Item o2) {
        // Arguments swapped for descending order: dates 200 and 100 put the 200 item first.
        int result = Long.compare(o2.getDateModified(), o1.getDateModified());
        // Equal dates fall back to ascending path, giving a stable order.
        return result != 0 ? result : o1.getPath().compareTo(o2.getPath());
    }
}

/*
 * An ArrayList of display rows in which the items are framed by header rows, footer rows and extra
 * rows inserted during layout. Headers, footers and inserted rows are tracked by reference, apart
 * from the row list. display() strips them out and rebuilds the list as headers, then items, then
 * footers; GroupDisplayList overrides displayItems to interleave its own head rows.
 */
package com.cybezo.difflist.display;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public abstract class BaseDisplayList<T> extends ArrayList<T> {
    private final List<Object> headers = new ArrayList<>();
    private final List<Object> footers = new ArrayList<>();
    /**
     * Identity-based, so a row counts as inserted only when it is that same object, never merely
     * an equal one.
     */
    private final Set<Object> insertedRows = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    public void insertHeader(Object header) {
        if (indexOfRef(headers, header) != -1) {
            return;
        }
        headers.add(header);
        // Assumes the rows in front are exactly the headers already shown: with two headers
        // present, the third goes to index 2.
        addRow(headers.size() - 1, header);
    }

    public void insertFooter(Object footer) {
        if (indexOfRef(footers, footer) != -1) {
            return;
        }
        footers.add(footer);
        addRow(size(), footer);
    }

    public void updateFooter(Object footer) {
        if (footers.isEmpty()) {
            insertFooter(footer);
            return;
        }
        // Only the last footer is replaced. If its old row is no longer in the list, the new
        // footer is appended instead.
        Object old = footers.set(footers.size() - 1, footer);
        int index = indexOfRef(this, old);
        if (index != -1) {
            setRow(index, footer);
        } else {
            addRow(size(), footer);
        }
    }

    public void display() {
        // Items are separated out before insertedRows is cleared, because isExtraRow still needs
        // that set to recognise the previous group heads and leave them out.
        List<T> items = new ArrayList<>();
        for (T row : this) {
            if (!isExtraRow(row)) {
                items.add(row);
            }
        }
        insertedRows.clear();
        clear();
        for (Object header : headers) {
            addRow(size(), header);
        }
        displayItems(items);
        for (Object footer : footers) {
            addRow(size(), footer);
        }
    }

    void displayItems(List<T> items) {
        addAll(items);
    }

    protected void insertWithoutAsync(Object row) {
        insertedRows.add(row);
        addRow(size(), row);
    }

    public int displayPosition(Object item) {
        return indexOf(item);
    }

    public int update(T item) {
        int index = indexOf(item);
        if (index != -1) {
            set(index, item);
        }
        return index;
    }

    public boolean isEmptyList() {
        for (T row : this) {
            if (!isExtraRow(row)) {
                return false;
            }
        }
        return true;
    }

    private boolean isExtraRow(Object row) {
        return insertedRows.contains(row) || indexOfRef(headers, row) != -1 || indexOfRef(footers, row) != -1;
    }

    @SuppressWarnings("unchecked")
    private void addRow(int index, Object row) {
        add(index, (T) row);
    }

    @SuppressWarnings("unchecked")
    private void setRow(int index, Object row) {
        set(index, (T) row);
    }

    private static int indexOfRef(List<?> list, Object o) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == o) {
                return i;
            }
        }
        return -1;
    }
}

package com.cybezo.difflist.display;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * The list an adapter shows, row for row: headers, then the items, then footers.
 * <p>
 * Items are added and removed through the {@link List} methods. Headers and footers stay in
 * place across those changes: {@link #display()} puts them back at the start and the end
 * (and lets subclasses insert rows of their own between the items, see {@link GroupDisplayList}).
 */
public abstract class BaseDisplayList<T> extends ArrayList<T> {
    private final List<Object> headers = new ArrayList<>();
    private final List<Object> footers = new ArrayList<>();
    // rows inserted by display(), removed again by the next display()
    private final Set<Object> insertedRows = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    /**
     * Adds a row shown before the items.
     */
    public void insertHeader(Object header) {
        if (indexOfRef(headers, header) != -1) {
            return;
        }
        headers.add(header);
        addRow(headers.size() - 1, header);
    }

    /**
     * Adds a row shown after the items.
     */
    public void insertFooter(Object footer) {
        if (indexOfRef(footers, footer) != -1) {
            return;
        }
        footers.add(footer);
        addRow(size(), footer);
    }

    /**
     * Replaces the last footer with the given one, or adds it when there is no footer.
     */
    public void updateFooter(Object footer) {
        if (footers.isEmpty()) {
            insertFooter(footer);
            return;
        }
        Object old = footers.set(footers.size() - 1, footer);
        int index = indexOfRef(this, old);
        if (index != -1) {
            setRow(index, footer);
        } else {
            addRow(size(), footer);
        }
    }

    /**
     * Rebuilds the rows: headers, the items (with the rows a subclass inserts), footers.
     */
    public void display() {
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

    // adds the items between headers and footers; GroupDisplayList adds group heads here
    void displayItems(List<T> items) {
        addAll(items);
    }

    /**
     * Adds a row that is shown but is not an item; {@link #display()} removes it again.
     */
    protected void insertWithoutAsync(Object row) {
        insertedRows.add(row);
        addRow(size(), row);
    }

    /**
     * @return the row of the item, -1 if it is not shown
     */
    public int displayPosition(Object item) {
        return indexOf(item);
    }

    /**
     * Replaces the item equal to the given one.
     *
     * @return its row, -1 if there is no such item
     */
    public int update(T item) {
        int index = indexOf(item);
        if (index != -1) {
            set(index, item);
        }
        return index;
    }

    /**
     * @return true when no item is shown (headers, footers and inserted rows do not count)
     */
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

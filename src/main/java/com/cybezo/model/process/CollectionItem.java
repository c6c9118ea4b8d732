/*
 * Holds one item placed in a collection. Folders count as never deleted, and two records are equal
 * when their ids match.
 */
package com.cybezo.model.process;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

import java.io.Serializable;

public class CollectionItem implements Serializable {
    public long id;
    public long item_id;
    public String item_type;
    public BaseItem item;
    public long created_at;

    public boolean isDeleted() {
        if (item.isFolder())
            return false;
        else {
            // Any item that is not a folder is read as a FileItem, and its own deleted flag
            // decides the result.
            return ((FileItem) item).is_deleted();
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CollectionItem && ((CollectionItem) o).id == this.id;
    }


}

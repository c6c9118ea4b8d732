/*
 * Serializable enterprise entry that can be bookmarked and can be marked forbidden. Identity rests
 * on id alone: equals ignores name and counts. hashCode folds the 64-bit id into an int the way
 * Long.hashCode does, so id 5 hashes to 5. Marking writes is_frequently_used, and the private
 * forbidden flag can only be read.
 */
package com.cybezo.model;

import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.bookmark.IBookMarkForbiddenBean;

import java.io.Serializable;

public class Enterprise implements IBookMarkBean, IBookMarkForbiddenBean, Serializable {
    private static final long serialVersionUID = 1925434452361937542L;

    public long id;
    public String name;
    public int folder_count;
    public boolean is_frequently_used;
    public String hightlight_name;
    private boolean is_forbidden;

    @Override
    public boolean equals(Object o) {
        return o instanceof Enterprise && ((Enterprise) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public BookMarkType getBookMarkType() {
        return BookMarkType.enterprise;
    }

    @Override
    public long getItemId() {
        return id;
    }

    @Override
    public void setMarked(boolean isMarked) {
        is_frequently_used = isMarked;
    }

    @Override
    public boolean isForbidden() {
        return is_forbidden;
    }
}

package com.cybezo.file.bookmark;

import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.sort.Sort;

public class BookMarkSort extends Sort{
    @Override
    protected long getTime(Object md) {
        return getSortTime((BookMarkItem) md);
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareBookMarkItems((BookMarkItem)lhs,(BookMarkItem)rhs);
    }

    public BookMarkSort(){
        super(Type.time, Order.desc);
    }

    public int compareBookMarkItems(BookMarkItem lhs, BookMarkItem rhs) {
        int result = 0;
        if (lhs.isTop() && rhs.isTop()) {
            result = super.compare(lhs, rhs);
            if (result == 0) {
                result = (lhs.getId() > rhs.getId() ? 1 : -1) * (Sort.Order.asc.equals(order) ? 1 : -1);
            }
        } else if (!lhs.isTop() && !rhs.isTop()) {
            result = super.compare(lhs, rhs);
            if (result == 0) {
                result = (lhs.getId() > rhs.getId() ? 1 : -1) * (Sort.Order.asc.equals(order) ? 1 : -1);
            }
        } else {
            result = (lhs.isTop() ? 1 : -1) * (Sort.Order.asc.equals(order) ? 1 : -1);
        }
        return result;
    }

    protected long getSortTime(BookMarkItem item) {
        long mTime = item.isTop() ? item.getTop() : item.getCreated_at();
        return mTime;
    }
}

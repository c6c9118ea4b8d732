package com.cybezo.model.sort;

import com.cybezo.model.item.BaseItem;

/**
 * 排序顺序：新添加的->文件夹优先->sort
 */

public class BaseItemSort extends Sort<BaseItem> {
    private boolean diffFileFolder;

    public BaseItemSort(Type type, Order order) {
        super(type, order);
        diffFileFolder = true;
    }

    @Override
    public int compare(BaseItem o1, BaseItem o2) {
        int result;

        result = compareNewInsert(o1, o2);
        if (result != 0) {
            return result;
        }

        if (diffFileFolder) {
            result = compareFileFolder(o1, o2);
            if (result != 0) {
                return result;
            }
        }

        if (Type.name.equals(type)) {
            result = compareName(o1, o2, order);
            if (result == 0) {
                result = compareTime(o1, o2, Order.desc);
            }
            if (result == 0) {
                result = compareSize(o1, o2, Order.asc);
            }
        } else if (Type.time.equals(type)) {
            result = compareTime(o1, o2, order);
            if (result == 0) {
                result = compareName(o1, o2, Order.asc);
            }
            if (result == 0) {
                result = compareSize(o1, o2, Order.asc);
            }
        } else if (Type.size.equals(type)) {
            result = compareSize(o1, o2, order);
            if (result == 0) {
                result = compareName(o1, o2, Order.asc);
            }
            if (result == 0) {
                result = compareTime(o1, o2, Order.desc);
            }
        } else if (Type.open.equals(type)) {
            result = compareOpenLatest(o1, o2);
            if (result == 0) {
                result = compareTime(o1, o2, Order.desc);
            }
            if (result == 0) {
                result = compareName(o1, o2, Order.asc);
            }
            if (result == 0) {
                result = compareSize(o1, o2, Order.asc);
            }
        }

        if (result == 0) {
            result = super.compare(o1, o2);
        }

        return result;
    }

    private int compareOpenLatest(BaseItem o1, BaseItem o2) {
        if (o1.recent_time > o2.recent_time) {
            return -1;
        } else if (o1.recent_time == o2.recent_time) {
            return 0;
        } else {
            return 1;
        }
    }

    private int compareNewInsert(BaseItem o1, BaseItem o2) {
        if (o1.isNewInsert() && !o2.isNewInsert()) {
            return -1;
        } else if (!o1.isNewInsert() && o2.isNewInsert()) {
            return 1;
        } else {
            return 0;
        }
    }

    private int compareFileFolder(BaseItem o1, BaseItem o2) {
        if (o1.isFolder() && !o2.isFolder()) {
            return -1;
        } else if (!o1.isFolder() && o2.isFolder()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    protected String getName(BaseItem obj) {
        return obj == null ? "" : obj.name == null ? "" : obj.name;
    }

    @Override
    protected long getTime(BaseItem obj) {
        if (obj != null) {
            if (obj.modified_at != null) {
                return obj.modified_at;
            }

            if (obj.created_at != null) {
                return obj.created_at;
            }
        }
        return 0;
    }

    @Override
    protected long getSize(BaseItem obj) {
        return obj == null ? 0 : obj.size;
    }

    public BaseItemSort diffFileFolder(boolean diff) {
        diffFileFolder = diff;
        return this;
    }

    public static BaseItemSort create(Type type, Order order) {
        if (!Order.asc.equals(order)) {
            order = Order.desc;
        } else {
            order = Order.asc;
        }
        return new BaseItemSort(type, order);
    }
}

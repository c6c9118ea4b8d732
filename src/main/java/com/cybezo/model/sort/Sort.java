package com.cybezo.model.sort;

import java.util.Comparator;

public class Sort<T> implements Comparator<T> {

    public enum Order {
        desc, asc
    }

    public enum Type {
        name, time, size, open
    }

    public Type type;
    public Order order;

    private final AlphanumComparator alphanumComparator = new AlphanumComparator();

    public Sort() {
    }

    public Sort(Type type, Order order) {
        this.order = order;
        this.type = type;
    }

    @Override
    public int compare(T o1, T o2) {
        int result = 0;

        if (Type.name.equals(type)) {
            result = compareName(o1, o2, order);
        } else if (Type.size.equals(type)) {
            result = compareSize(o1, o2, order);
        } else if (Type.time.equals(type)) {
            result = compareTime(o1, o2, order);
        }

        return result;
    }

    protected int compareName(T o1, T o2, Order order) {
        if (o1 == null || o2 == null) {
            return 0;
        }
        int compare = compareString(getName(o1), getName(o2)) * (Order.asc.equals(order) ? 1 : -1);
        return compare;
    }

    int compareString(String pathMain, String pathAdd) {
        int compare;

        compare = alphanumComparator.compare(pathMain, pathAdd);
        return compare;
    }

    protected int compareTime(T o1, T o2, Order order) {
        if (o1 == null || o2 == null) {
            return 0;
        }
        long result = getTime(o1) - getTime(o2);
        int comapre;

        if (result > 0) {
            result = 1;
        } else if (result < 0) {
            result = -1;
        }
        comapre = (int) (result * (Order.asc.equals(order) ? 1 : -1));
        return comapre;
    }

    protected int compareSize(T o1, T o2, Order order) {
        if (o1 == null || o2 == null) {
            return 0;
        }
        long result = getSize(o1) - getSize(o2);
        int compare;

        if (result > 0) {
            result = 1;
        } else if (result < 0) {
            result = -1;
        }
        compare = (int) (result * (Order.asc.equals(order) ? 1 : -1));
        return compare;
    }

    @Deprecated
    public Comparator<T> getComparator() {
        return this;
    }

    protected String getName(T obj) {
        return null;
    }

    protected long getTime(T obj) {
        return 0;
    }

    protected long getSize(T obj) {
        return 0;
    }
}

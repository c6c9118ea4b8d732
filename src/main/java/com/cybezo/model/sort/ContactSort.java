package com.cybezo.model.sort;

import android.text.TextUtils;

import com.cybezo.model.user.Contact;

public class ContactSort extends Sort<Contact> {

    public ContactSort(Type type, Order order) {
        super(type, order);
    }

    @Override
    public int compare(Contact o1, Contact o2) {
        int result = 0;

        if (Type.name.equals(type) && Order.asc.equals(order) && o1 != null && o2 != null) {
            boolean emptyWord1 = TextUtils.isEmpty(o1.getFull_name_pinyin());
            boolean emptyWord2 = TextUtils.isEmpty(o2.getFull_name_pinyin());

            if (emptyWord1 && !emptyWord2) {
                result = -1;
            } else if (!emptyWord1 && emptyWord2) {
                result = 1;
            } else if (!emptyWord1 && !emptyWord2) {
                result = compareString(o1.getFull_name_pinyin(), o2.getFull_name_pinyin());
            }
        }

        if (result == 0) {
            result = super.compare(o1, o2);
        }
        return result;
    }

    @Override
    protected String getName(Contact obj) {
        return obj.getName();
    }
}

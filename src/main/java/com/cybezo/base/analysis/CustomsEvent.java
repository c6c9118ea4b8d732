package com.cybezo.base.analysis;

import android.text.TextUtils;

import com.cybezo.net.NameValuePair;

import java.util.Properties;

public class CustomsEvent {

    public String name; // 自定事件名

    public Properties properties = new Properties();

    protected static CustomsEvent fromType(EventType eventType, NameValuePair... pairs) {
        return create(eventType.value(), pairs);
    }

    /**
     * 自定义事件
     *
     * @param name  事件名称
     * @param pairs 属性列表，名称或值为空的属性将被忽略
     */
    private static CustomsEvent create(String name, NameValuePair... pairs) {
        CustomsEvent event = new CustomsEvent();
        event.name = name;
        if (pairs != null && pairs.length > 0) {
            for (NameValuePair pair : pairs) {
                if (TextUtils.isEmpty(pair.getName())) {
                    continue;
                }
                if (TextUtils.isEmpty(pair.getValue())) {
                    continue;
                }
                event.properties.put(pair.getName(), pair.getValue());
            }
        }
        return event;
    }
}

/*
 * Fills fields annotated with ViewBind by looking views up under a root view, reflecting over the
 * target's class and its superclasses.
 */
package com.cybezo.ext.annotations;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;

public class ViewBinder {

    public static void bind(Activity activity) {
        bind(activity, activity.getWindow().getDecorView());
    }

    public static void bind(Object target, View root) {
        // The walk stops at null or at the first class whose name starts with "android.", so
        // framework classes are never scanned.
        for (Class<?> type = target.getClass(); type != null && !type.getName().startsWith("android."); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                ViewBind bind = field.getAnnotation(ViewBind.class);
                if (bind == null) continue;
                // The id is the first of value, id, viewId and resId that is not -1, or View.NO_ID
                // if all are -1. fallbackId is tried only when that lookup finds nothing.
                View view = root.findViewById(firstId(bind.value(), bind.id(), bind.viewId(), bind.resId()));
                if (view == null && bind.fallbackId() != -1) {
                    view = root.findViewById(bind.fallbackId());
                }
                if (view instanceof TextView && bind.textRes() != -1) {
                    ((TextView) view).setText(bind.textRes());
                }
                try {
                    field.setAccessible(true);
                    // The field is assigned even when no view was found, which leaves it null.
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    private static int firstId(int... ids) {
        for (int id : ids) {
            if (id != -1) return id;
        }
        return View.NO_ID;
    }
}

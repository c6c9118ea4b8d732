package com.cybezo.base.dialog.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Description ： Dialog中间内容抽象类，用于自定义内容
 */
public abstract class IDialogContentHolder {
    public View contentView;

    public abstract View createView(Context context);

    public abstract void fillContent(ViewGroup parent,DialogBuilder builder);
    public IDialogContentHolder(Context context) {
        contentView = createView(context);
    }

    public IDialogContentHolder addAttachStateListener(View.OnAttachStateChangeListener listener){
        contentView.addOnAttachStateChangeListener(listener);
        return this;
    }
}

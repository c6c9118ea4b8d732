package com.cybezo.file.folderlist.adapters.element;

import android.text.TextUtils;

import java.io.Serializable;

public class CommonElement implements Serializable {
    public static final int INVALID_DRAWABLE = -1;

    public String title;
    public int icon;
    public boolean dividerVisible;
    public boolean rightArrowVisible;
    public boolean checkable = false;
    public boolean isChecked = false;
    public int height = -1;
    public CommonElement(String title, int drawable, boolean dividerVisible, boolean rightArrowVisible) {
        this.title = title;
        this.icon = drawable;
        this.dividerVisible = dividerVisible;
        this.rightArrowVisible = rightArrowVisible;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CommonElement && TextUtils.equals(title, ((CommonElement) o).title) && icon == ((CommonElement) o).icon;
    }
}

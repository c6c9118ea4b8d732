package com.cybezo.file.folderlist.adapters.element;

import android.graphics.Color;
import android.view.Gravity;

import java.io.Serializable;

public class ExpandElement implements Serializable {
    public int count;
    public boolean expand;
    public int textColor = Color.WHITE;
    private Integer background;
    private int gravity = Gravity.CENTER;

    public ExpandElement(boolean expand, int count) {
        this.expand = expand;
        this.count = count;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getGravity() {
        return gravity;
    }

    public void setBackground(Integer background) {
        this.background = background;
    }

    public Integer getBackground() {
        return background;
    }
}

package com.cybezo.base.list;

import java.io.Serializable;

public class DividerElement implements Serializable {
    public Integer height;
    public int bgColor;
    public int lineColor;
    public boolean lineVisible = true;

    public DividerElement() {
    }

    public DividerElement(int height, boolean lineVisible) {
        this.height = height;
        this.lineVisible = lineVisible;
    }

    public DividerElement(boolean lineVisible) {
        this.lineVisible = lineVisible;
    }

    public DividerElement(Integer height, int bgColor,int lineColor) {
        this(height,bgColor,lineColor,true);
    }
    public DividerElement(Integer height, int bgColor,int lineColor,boolean lineVisible) {
        this.height = height;
        this.bgColor = bgColor;
        this.lineColor = lineColor;
        this.lineVisible = lineVisible;
    }
}

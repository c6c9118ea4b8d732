package com.cybezo.base.list;

import android.view.ViewGroup;

import com.cybezo.difflist.stickyheader.exposed.StickyHeader;

import java.io.Serializable;

public class TitleElement implements StickyHeader, Serializable {
    public String text;
    public Integer titleColor;
    public Integer bgcolor;
    public String actionText;
    public Integer actionTextColor;
    public boolean dividerVisible = true;
    public int height = ViewGroup.LayoutParams.MATCH_PARENT;
    public ArrowDirection arrowDirection = ArrowDirection.right;

    public TitleElement(String text) {
        this(null, text);
    }

    public TitleElement(Integer titleColor, String text) {
        this(null, titleColor, text);
    }

    public TitleElement(Integer bgcolor, Integer titleColor, String text) {
        this.text = text;
        this.titleColor = titleColor;
        this.bgcolor = bgcolor;
    }

    public TitleElement(Integer bgcolor, Integer titleColor, String text, boolean dividerVisible, int height) {
        this.text = text;
        this.titleColor = titleColor;
        this.bgcolor = bgcolor;
        this.dividerVisible = dividerVisible;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TitleElement) {
            TitleElement element = (TitleElement) o;
            return element.text.equals(this.text) && (this.titleColor == null && element.titleColor == null || this.titleColor != null && this.titleColor.equals(element.titleColor));
        }
        return false;
    }

    public enum ArrowDirection {
        right, down
    }

}

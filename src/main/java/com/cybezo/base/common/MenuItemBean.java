/*
 * Describes one menu entry (text, icons, colors, size, background, gravity, view id, type and
 * enabled state) and lets callers configure it through chained setters that each return the same
 * object. All constructors funnel into the three-argument one, which sets the type to normal. Text
 * color is chosen at read time from the enabled flag, falling back to fixed defaults when no color
 * was set.
 */
package com.cybezo.base.common;

import android.graphics.Color;
import android.view.Gravity;

import java.io.Serializable;

public class MenuItemBean implements Serializable {
    private static final int defaultDisableTextColor = Color.parseColor("#dbdcdd");
    private static final int defaultTextColor = Color.parseColor("#6ca2ff");

    public String text;
    public MenuType type;
    public int ImageResNormal, ImageResDissable, textSize, bgColor = Color.WHITE, gravity = Gravity.LEFT,
            view_id;
    /**
     * Boxed so that null means no color was set, which lets the getters fall back to the class
     * defaults.
     */
    public Integer text_color, disable_text_color;
    public boolean enable = true;
    private boolean dividerVisible = true;

    public int getTextColorEnable() {
        return text_color == null ? defaultTextColor : text_color;
    }

    public int getTextColorDisable() {
        return disable_text_color == null ? defaultDisableTextColor : disable_text_color;
    }

    /**
     * For example, with enable false and disable_text_color still null, this returns
     * defaultDisableTextColor.
     */
    public int getTextColor() {
        return enable ? getTextColorEnable() : getTextColorDisable();
    }

    public MenuItemBean setText(String text) {
        this.text = text;
        return this;
    }

    public MenuItemBean setTextColor(int textColor) {
        this.text_color = textColor;
        return this;
    }

    /**
     * Sets both colors at once so getTextColor has an explicit value for either state.
     */
    public MenuItemBean setTextColor(int textColor, int textColorDisable) {
        this.text_color = textColor;
        this.disable_text_color = textColorDisable;
        return this;
    }

    public MenuItemBean setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public MenuItemBean setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public MenuItemBean setMenuType(MenuType type) {
        this.type = type;
        return this;
    }

    public MenuItemBean setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public MenuItemBean setImageResNormal(int imageResNormal) {
        this.ImageResNormal = imageResNormal;
        return this;
    }

    public MenuItemBean setImageResDissable(int imageResDissable) {
        this.ImageResDissable = imageResDissable;
        return this;
    }

    public MenuItemBean setEnable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public boolean isDividerVisible() {
        return dividerVisible;
    }

    public MenuItemBean setDividerVisible(boolean dividerVisible) {
        this.dividerVisible = dividerVisible;
        return this;
    }

    public MenuItemBean setId(int view_id) {
        this.view_id = view_id;
        return this;
    }

    /**
     * Chains through to the three-argument constructor with no image and null text, then replaces
     * the normal type it set with the given one.
     */
    public MenuItemBean(MenuType type) {
        this(0, null);
        this.setMenuType(type);
    }

    public MenuItemBean(String text) {
        this(0, text);
    }

    public MenuItemBean(int imgNormal, String text) {
        this(imgNormal, text, true);
    }

    /**
     * The disabled image resource is left as 0 here.
     */
    public MenuItemBean(int imgNormal, String text, boolean enable) {
        this(imgNormal, 0, text);
        setEnable(enable);
    }

    public MenuItemBean(int imgNormal, int imgDissable, String text) {
        this.ImageResNormal = imgNormal;
        this.ImageResDissable = imgDissable;
        this.text = text;
        this.setMenuType(MenuType.normal);
    }

    /**
     * Two items count as equal when their type and text match; icons, colors, enabled state and id
     * are not compared.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MenuItemBean && type.equals(((MenuItemBean) o).type) && text.equals(((MenuItemBean) o).text);
    }

    public enum MenuType {
        title, group, normal, cancel, confirm, none, check
        }
}

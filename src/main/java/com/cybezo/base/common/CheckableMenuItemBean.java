package com.cybezo.base.common;

import com.cybezo.model.sort.Sort;

public class CheckableMenuItemBean extends MenuItemBean {
    public Sort.Order order = Sort.Order.desc;
    public boolean checked = false;
    public int rightImageRes;
    public int checkImageRes;

    public CheckableMenuItemBean(MenuType type) {
        super(type);
    }

    public CheckableMenuItemBean(String text) {
        super(text);
        type = MenuType.check;
    }

    public CheckableMenuItemBean setOrder(Sort.Order order) {
        this.order = order;
        return this;
    }

    public CheckableMenuItemBean setChecked(boolean checked) {
        this.checked = checked;
        return this;
    }

    public CheckableMenuItemBean setRightImgRes(int imageRes) {
        this.rightImageRes = imageRes;
        return this;
    }

    public CheckableMenuItemBean setCheckImageRes(int checkImageRes) {
        this.checkImageRes = checkImageRes;
        return this;
    }

    @Override
    public CheckableMenuItemBean setGravity(int gravity) {
        type = MenuType.check;
        return (CheckableMenuItemBean) super.setGravity(gravity);
    }

    public Sort.Order getOrder() {
        return order;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getRightImageRes() {
        return rightImageRes;
    }

    public int getCheckImageRes() {
        return checkImageRes;
    }
}

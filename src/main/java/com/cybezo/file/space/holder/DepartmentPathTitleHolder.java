package com.cybezo.file.space.holder;

import android.view.View;

import com.cybezo.base.item.BasePathTitleHolder;
import com.cybezo.model.department.Department;

public class DepartmentPathTitleHolder extends BasePathTitleHolder {
    @Override
    protected String getTitle(Object data) {
        return getDepartmentName((Department) data);
    }

    public DepartmentPathTitleHolder(View itemView, int containerId, int normalColor, int extraColor, int arrowDrawable, int orientation) {
        super(itemView, containerId, normalColor, extraColor, arrowDrawable, orientation);
    }

    protected String getDepartmentName(Department department) {
        return department.getName();
    }
}

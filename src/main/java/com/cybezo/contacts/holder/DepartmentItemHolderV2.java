/*
 * Displays one department row in a RecyclerView. The row shows a fixed department icon, the name,
 * a member-count line and an optional checkbox whose state also switches the row background. There
 * are two binding modes, plain and selectable, and both start with bindData. bindData hides the
 * checkbox, so the selectable mode must show it again afterwards. The divider given at bind time
 * is stored and handed back to ListDividerItemDecoration through getDividerDrawable.
 */
package com.cybezo.contacts.holder;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.department.Department;
import com.cybezo.msg.R;

public class DepartmentItemHolderV2 extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

    @ViewBind(viewId = R.id.image)
    private ImageView image;

    @ViewBind(viewId = R.id.icon_area)
    private View iconArea;

    @ViewBind(viewId = com.cybezo.nwafu.R.id.name)
    private TextView name;

    @ViewBind(viewId = R.id.info)
    private TextView info;

    @ViewBind(viewId = R.id.radioSelected)
    private CheckBox checkBox;

    @ViewBind(viewId = R.id.background)
    private View background;

    /**
     * Set on every bind through setDivider and read by the decoration when it draws this row.
     */
    private Drawable divider;

    public DepartmentItemHolderV2(View itemView) {
        super(itemView);
        ViewBinder.bind(this, itemView);
    }

    public void bindDepartment(Department department, Drawable divider, View.OnClickListener avatarClickListener) {
        bindData(department, divider);
        setCheckVisible(false);
        // In plain mode the row itself takes no clicks, and only the icon area gets the listener.
        itemView.setClickable(false);
        if (iconArea != null) {
            iconArea.setOnClickListener(avatarClickListener);
        }
    }

    public void bindSelectableDepartment(Department department, Drawable divider, boolean checked, boolean checkable, View.OnClickListener clickListener) {
        bindData(department, divider);
        // This must come after bindData, which has just hidden the checkbox.
        setCheckVisible(true);
        setChecked(checked);
        setCheckEnabled(checkable);

        // A row that cannot be checked is disabled as a whole, not just its checkbox.
        itemView.setEnabled(checkable);
        if (iconArea != null) {
            iconArea.setOnClickListener(clickListener);
        }
    }

    public void setCheckEnabled(boolean enable) {
        if (checkBox != null) {
            checkBox.setEnabled(enable);
        }
    }

    /**
     * Goes through updateCheckState so the background changes together with the check mark.
     */
    public void setChecked(boolean check) {
        if (checkBox != null) {
            updateCheckState(check);
        }
    }

    private void updateCheckState(boolean checked) {
        if (checkBox != null) {
            checkBox.setChecked(checked);
        }
        if (background != null) {
            // Checked rows get the highlight color, and unchecked rows get the normal list item
            // drawable back.
            background.setBackgroundResource(checked ? R.color.item_checked_background : R.drawable.listview_item_bg);
        }

    }

    protected void setName(String name, String... highLight) {
        if (this.name != null) {
            // A call without highlight arguments passes an empty array, not null, so bindData's
            // call also takes this branch. For example, name "Sales" with highlights "A" and "B"
            // shows "SalesAB", and a null name shows "". Only an explicit null array reaches the
            // plain setText.
            if (highLight != null) {
                StringBuilder builder = new StringBuilder(TextUtils.isEmpty(name) ? "" : name);
                for (String s : highLight) {
                    builder.append(s);
                }
                this.name.setText(builder.toString());
            } else {
                this.name.setText(name);
            }
        }
    }

    protected void setInfo(String info) {
        if (this.info != null) {
            this.info.setText(info);
        }
    }

    public void bindData(Department department, Drawable divider) {
        image.setImageResource(R.drawable.vector_circle_department);
        setName(department.getName());
        // Formats the member_by_count string with the department's user count.
        setInfo(itemView.getResources().getString(R.string.member_by_count, department.getUser_count()));
        setCheckVisible(false);
        setDivider(divider);
    }

    public void setCheckVisible(boolean visible) {
        if (checkBox != null) {
            checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        return divider;
    }
}

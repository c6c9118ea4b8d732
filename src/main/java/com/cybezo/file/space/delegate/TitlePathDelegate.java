package com.cybezo.file.space.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.space.holder.DepartmentPathTitleHolder;
import com.cybezo.model.department.Department;

import java.util.List;

public class TitlePathDelegate extends ListAdapterDelegate<PathElement<Department>> {
    private Context context;
    private Drawable divider;
    private ItemClickListener<Department> itemClickListener;
    private int textStyle;
    boolean clickable;

    int paddingLeft, paddingTop, paddingRight, paddingBottom;

    public TitlePathDelegate(Context context, int textStyle, boolean clickable, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.context = context;
        this.textStyle = textStyle;
        this.clickable = clickable;
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_default_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new DepartmentPathTitleHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_department_path_header, parent, false),
                textStyle, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    @Override
    protected void onBindViewHolder(PathElement<Department> departments, int position, RecyclerView.ViewHolder holder_, List<Object> payloads) {
        List<Department> path = departments.getPath();
        DepartmentPathTitleHolder holder = (DepartmentPathTitleHolder) holder_;
        holder.bindPath(path != null && !path.isEmpty() ? path.get(path.size() - 1) : null, path);
        holder.setItemClickListener(itemClickListener);
        holder.setBackground(departments.dividerVisible ? divider : null);
    }

    @Override
    protected Class getItemClass() {
        return PathElement.class;
    }

    public void setItemClickListener(ItemClickListener<Department> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}

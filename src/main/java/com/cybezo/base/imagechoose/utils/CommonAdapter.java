package com.cybezo.base.imagechoose.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected final List<T> items = new ArrayList<T>();
    protected final int layoutId;


    public CommonAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.layoutId = layoutId;
        setItems(items);
    }

    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null)
            this.items.addAll(items);
    }

    public void clear() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ImageViewHolder viewHolder = getHolder(i, view, viewGroup);
        convert(viewHolder, getItem(i));
        return viewHolder.getItemView();
    }

    protected ImageViewHolder getHolder(
            int position, View convertView, ViewGroup parent) {
        return ImageViewHolder.obtain(context, convertView, parent, layoutId, position);
    }

    /**
     * 对view进行属性的绑定
     *
     * @param holder 视图持有者
     * @param item   获取到的数据
     */
    public abstract void convert(ImageViewHolder holder, T item);


}

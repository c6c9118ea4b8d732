package com.cybezo.base.imagechoose.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;

public class ImageViewHolder {
    private final SparseArray<View> views;
    private View itemView;
    private int position;
    private Context context;

    private ImageViewHolder(Context context,ViewGroup parent, int layoutId,
                       int position) {
        this.position = position;
        this.context = context;
        this.views = new SparseArray<View>();
        itemView = LayoutInflater.from(context).inflate(layoutId,parent,false);
        itemView.setTag(this);
    }
    public static ImageViewHolder obtain(Context context,View convertView, ViewGroup parent,
                                    int layoutId, int position){

        if (convertView == null) {
            return new ImageViewHolder(context,parent, layoutId, position);
        }
        ImageViewHolder holder = (ImageViewHolder) convertView.getTag();
        holder.position = position;
        return  holder;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * 通过viewId获取控件
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public ImageViewHolder setText2(int viewId, String value) {
        TextView view = findView(viewId);
        view.setText(value);
        return this;
    }
    public ImageViewHolder setImage(int viewId, String path) {
        ImageView view = findView(viewId);
        ImageLoaderHelper.getInstance(context).displayDefaultImage(view,path);
        return this;
    }
}

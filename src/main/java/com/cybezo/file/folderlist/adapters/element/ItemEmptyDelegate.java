package com.cybezo.file.folderlist.adapters.element;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;

import java.io.Serializable;
import java.util.List;

public class ItemEmptyDelegate extends ListAdapterDelegate<ItemEmptyDelegate.Element> {
    private Context context;
    private LayoutInflater inflater;

    public ItemEmptyDelegate(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MyViewHolder(inflater.inflate(R.layout.list_item_blankpage, parent, false));
    }

    @Override
    protected void onBindViewHolder(Element element, int i, RecyclerView.ViewHolder holder, List<Object> payloads) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.bind(element);
    }

    @Override
    protected Class getItemClass() {
        return Element.class;
    }

    public static class Element implements Serializable {
        private Integer icon;
        private String content;

        public Element(Integer icon, String content) {
            this.icon = icon;
            this.content = content;
        }

        public Element() {
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.blank_image);
            textView = (TextView) itemView.findViewById(R.id.blank_text);
        }

        public void bind(Element element) {
            if (element.icon != null) {
                imageView.setImageResource(element.icon);
            }
            if (!TextUtils.isEmpty(element.content)) {
                textView.setText(element.content);
            }
        }
    }
}

package com.cybezo.file.folderlist.adapters.element;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;

import java.io.Serializable;
import java.util.List;

public class VerticalEmptyDelegate extends ListAdapterDelegate<VerticalEmptyDelegate.Element> {
    private Context context;
    private LayoutInflater inflater;

    public VerticalEmptyDelegate(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MyViewHolder(inflater.inflate(R.layout.list_item_vertical_blank_page, parent, false));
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
        private String subContent;
        private String tag;
        private int contentSize;
        private int subContentSize;
        public Element(String tag) {
            this.tag = tag;
        }

        @Override
        public boolean equals(Object o) {
            if(!TextUtils.isEmpty(tag) && o instanceof Element){
                return tag.equals(((Element) o).getTag());
            }
            return super.equals(o);
        }

        public Element(Integer icon, String content, String subContent, String tag, int contentSize, int subContentSize) {
            this.icon = icon;
            this.content = content;
            this.subContent = subContent;
            this.tag = tag;
            this.contentSize = contentSize;
            this.subContentSize = subContentSize;
        }

        public Element() {
        }

        public void setIcon(Integer icon) {
            this.icon = icon;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setSubContent(String subContent) {
            this.subContent = subContent;
        }

        public String getTag() {
            return tag;
        }

        public void setContentSize(int contentSize) {
            this.contentSize = contentSize;
        }

        public void setSuContentSize(int subContentSize) {
            this.subContentSize = subContentSize;
        }
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView, subTextView;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.blank_image);
            textView = (TextView) itemView.findViewById(R.id.blank_text);
            subTextView = (TextView) itemView.findViewById(R.id.blank_sub_text);
        }

        public void bind(Element element) {
            if (element.icon != null) {
                imageView.setImageResource(element.icon);
            }
            if (!TextUtils.isEmpty(element.content)) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(element.content);
            } else {
                textView.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(element.subContent)){
                subTextView.setVisibility(View.VISIBLE);
                subTextView.setText(element.subContent);
            }else {
                subTextView.setVisibility(View.GONE);
            }
            if(element.contentSize>0){
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,element.contentSize);
            }
            if(element.subContentSize>0){
                subTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,element.subContentSize);
            }
        }
    }
}

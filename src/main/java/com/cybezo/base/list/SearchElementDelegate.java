package com.cybezo.base.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.difflist.ListAdapterDelegate;

import java.util.List;

public class SearchElementDelegate extends ListAdapterDelegate<SearchElement> {

    private Context context;
    private View.OnClickListener clickListener;

    public SearchElementDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_search_layout, viewGroup, false);
        return new SearchElementHolder(view);
    }

    @Override
    protected void onBindViewHolder(SearchElement searchElement, int i, RecyclerView.ViewHolder viewHolder, List<Object> list) {
        SearchElementHolder holder = (SearchElementHolder) viewHolder;
        holder.bind(searchElement, clickListener);
    }

    @Override
    protected Class getItemClass() {
        return SearchElement.class;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private class SearchElementHolder extends RecyclerView.ViewHolder {
        private View searchLayout;
        private TextView hintText;
        private ImageView rightIcon;

        public SearchElementHolder(View itemView) {
            super(itemView);
            searchLayout = itemView.findViewById(R.id.search_layout);
            hintText = (TextView) itemView.findViewById(R.id.text_hint);
            rightIcon = (ImageView) itemView.findViewById(R.id.right_icon);
        }

        public void bind(SearchElement element, View.OnClickListener listener) {
            if (rightIcon != null) {
                if (element.rightIconRes == 0) {
                    rightIcon.setVisibility(View.GONE);
                } else {
                    rightIcon.setVisibility(View.VISIBLE);
                    rightIcon.setImageResource(element.rightIconRes);
                    rightIcon.setOnClickListener(listener);
                }
            }
            if (hintText != null) {
                hintText.setText(element.searchHintText);
            }
        }

    }
}

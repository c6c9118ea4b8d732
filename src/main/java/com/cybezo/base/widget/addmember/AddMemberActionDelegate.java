package com.cybezo.base.widget.addmember;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.difflist.ListAdapterDelegate;

import java.util.List;

public class AddMemberActionDelegate extends ListAdapterDelegate<MenuItemBean> {
    private Context context;

    @Override
    protected Class getItemClass() {
        return MenuItemBean.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.add_member_action_item, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(MenuItemBean dataItem, int position, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        ((Holder) viewHolder).bind(dataItem);
    }

    public AddMemberActionDelegate(Context context) {
        this.context = context;
    }

    private class Holder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView textView;

        public Holder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            textView = (TextView) itemView.findViewById(R.id.name);
        }

        public void bind(MenuItemBean item) {
            imageView.setImageResource(item.ImageResNormal);
            if (item.enable) {
                imageView.setAlpha(1.0f);
            } else {
                imageView.setAlpha(0.5f);
            }
        }
    }
}

package com.cybezo.base.widget.addmember;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;

import java.util.List;

public class AddMemberUserDelegate extends ListAdapterDelegate<User> {
    private boolean deletable = false;
    private Context context;
    ItemClickListener<User> itemClickListener;

    public AddMemberUserDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.add_member_item, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(User dataItem, int position, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        ((Holder) viewHolder).bind(dataItem, deletable, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, dataItem, position);
                }
            }
        });
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void setItemClickListener(ItemClickListener<User> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private class Holder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView imageText;
        private TextView nameView;
        private View deleteView;

        public Holder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            imageText = (TextView) itemView.findViewById(R.id.image_text);
            nameView = (TextView) itemView.findViewById(R.id.name);
            deleteView = itemView.findViewById(R.id.delete_image);
        }

        public void bind(final User dataItem, boolean delEnable, View.OnClickListener listener) {
            boolean isGroup = dataItem instanceof Group;
            if (isGroup) {
                UserItemHolderTools.setDefaultHead(imageView, imageText, R.drawable.vector_circle_group);
            } else if (dataItem instanceof Department) {
                UserItemHolderTools.setDefaultHead(imageView, imageText, R.drawable.vector_circle_department);
            } else {
                UserItemHolderTools.setUserHeadImageWithActiveCheck(imageView, imageText, dataItem, false);
            }
            nameView.setText(dataItem.getName());
            deleteView.setVisibility(delEnable ? View.VISIBLE : View.GONE);
            deleteView.setOnClickListener(listener);
        }
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof User;
    }
}

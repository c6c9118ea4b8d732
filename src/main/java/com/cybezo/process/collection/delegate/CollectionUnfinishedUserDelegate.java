package com.cybezo.process.collection.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.msg.R;

import java.util.List;

public class CollectionUnfinishedUserDelegate extends ListAdapterDelegate<ProcessActor> {
    private Context context;

    public CollectionUnfinishedUserDelegate(Context context) {
        this.context = context;
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof ProcessActor && !((ProcessActor) item).hasFinished;
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_user_unfinished, parent, false));
    }

    @Override
    protected void onBindViewHolder(final ProcessActor component, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(component);
        if (itemClickListener != null) {
            viewHolder.setMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, component, position);
                }
            });
        }

    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        @ViewBind(id = R.id.image)
        private ImageView icon;
        @ViewBind(id = R.id.icon_area)
        private View iconArea;
        @ViewBind(id = R.id.image_text)
        private TextView iconText;
        @ViewBind(id = R.id.tv_user_name)
        private TextView tvName;
        @ViewBind(id = R.id.tv_email)
        private TextView tvEmail;
        @ViewBind(id = com.cybezo.nwafu.R.id.item_more)
        private ImageView iv_more;

        public void bind(ProcessActor component) {
            UserItemHolderTools.setUserHeadImage(icon, iconText, component.actor);
            tvName.setText(component.actor.getName());
            if (!TextUtils.isEmpty(component.actor.getEmail())) {
                tvEmail.setText(component.actor.getEmail());
            } else if (!TextUtils.isEmpty(component.actor.getPhone())) {
                tvEmail.setText(component.actor.getPhone());
            }
        }


        public void setMoreClickListener(View.OnClickListener listener) {
            iv_more.setOnClickListener(listener);
        }

        public ViewHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
        }
    }

    ItemClickListener<ProcessActor> itemClickListener;

    public void setItemClickListener(ItemClickListener<ProcessActor> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}

package com.cybezo.file.folderlist.adapters.delegates;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.service.permission.PermissionsManager;

import java.util.List;

public class SimpleFileItemDelegate extends ListAdapterDelegate<BaseItem> {
    private Context context;
    private LayoutInflater inflater;
    private Drawable divider;
    private boolean showMore;

    public SimpleFileItemDelegate(Context context, boolean showMore) {
        this.context = context;
        this.showMore = showMore;
        inflater = LayoutInflater.from(context);
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_default_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SimpleFileItemHolder(inflater.inflate(R.layout.simple_file_item_layout, parent, false));
    }

    @Override
    protected void onBindViewHolder(BaseItem data, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SimpleFileItemHolder fileItemHolder = (SimpleFileItemHolder) holder;
        fileItemHolder.bind(data);
        fileItemHolder.setDivider(divider);
        fileItemHolder.setMoreVisible(showMore);
    }


    private static class SimpleFileItemHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
        private ImageView thumbnail;
        private TextView nameView;
        private View moreView;
        private Drawable divider;

        public SimpleFileItemHolder(View itemView) {
            super(itemView);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.album_thumb);
            this.nameView = (TextView) itemView.findViewById(R.id.album_name);
            this.moreView = itemView.findViewById(R.id.item_more);
        }

        public void bind(BaseItem item) {
            ItemHolderTools.setItemName(itemView.getContext(), item, nameView);
            ItemHolderTools.setItemIcon(itemView.getContext(), item, thumbnail, PermissionsManager.isMissingPermissions(item));
        }


        @Override
        public Drawable getDividerDrawable(int position) {
            return divider;
        }

        public void setMoreVisible(boolean show) {
            if (moreView != null) {
                moreView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }

        public void setDivider(Drawable divider) {
            this.divider = divider;
        }
    }

}

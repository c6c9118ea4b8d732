package com.cybezo.file.folderselect.file;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.model.item.FileItem;
import com.cybezo.service.permission.PermissionsManager;

import java.util.List;

public class ExtersionFileItemDelegate extends ListAdapterDelegate<FileItem> {
    Context context;
    ItemClickListener<FileItem> clickListener;
    private long selectedItemId = -1l;

    public ExtersionFileItemDelegate(Context context) {
        if (context == null) {
            throw new NullPointerException("context");
        }
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ExternsionFileItemHolder(LayoutInflater.from(context).inflate(R.layout.extersion_select_path_item, parent, false), context);
    }

    @Override
    protected void onBindViewHolder(FileItem item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ExternsionFileItemHolder itemHolder = (ExternsionFileItemHolder) holder;
        itemHolder.bindItem(position, item);
        if (item.getItemId() == selectedItemId) {
            itemHolder.setChecked(true);
        } else {
            itemHolder.setChecked(false);
        }
    }

    public void setSelectedItemId(long selectedItemId) {
        this.selectedItemId = selectedItemId;
    }

    public void setClickListener(ItemClickListener<FileItem> clickListener) {
        this.clickListener = clickListener;
    }

    class ExternsionFileItemHolder extends BaseItemHolder {
        private ImageView thumbView;
        private TextView nameView;
        private Context context;
        private FileItem item;

        public ExternsionFileItemHolder(View view, Context context) {
            super(view);
            this.context = context;
            thumbView = view.findViewById(R.id.selected_album_thumb);
            nameView = view.findViewById(R.id.selected_name);
        }

        public void bindItem(final int position, final FileItem item) {
            this.item = item;
            ItemHolderTools.setItemIcon(context, item, thumbView, PermissionsManager.isMissingPermissions(item));
            nameView.setText(item.name);

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(v, item, position);
                        return true;
                    }
                    return false;
                }
            });
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            return ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        }
    }
}

package com.cybezo.file.bookmark.delegate;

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
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;

/**
 * 个人空间和协作空间
 */
public class BookMarkCommonItemDelegate extends BookMarkBaseItemDelegate {

    private Drawable divider;

    public BookMarkCommonItemDelegate(Context context) {
        super(context);
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.folder_home_common_item, parent, false));
    }

    @Override
    protected void bindItem(BookMarkItem item, int position, RecyclerView.ViewHolder holder) {
        Context context = getContext();
        if (holder instanceof ViewHolder) {
            String name, desc;
            int iconResId;
            if (item.isType(BookMarkType.own)) {
                iconResId = R.drawable.vector_item_icon_internal_personal;
                name = ItemHolderTools.getSpaceTypeName(context, new SpaceType(SpaceType.Type.personal_space));
                if (!item.isForbidden()) {
                    BookMarkItem.Data data = item.getOwn();
                    int count = data == null ? 0 : data.getItem_count();
                    desc = count <= 0 ? context.getString(R.string.folder_file_empty) : context.getString(R.string.folder_file_counts, count);
                } else {
                    desc = context.getString(R.string.has_no_permission_or_has_been_deleted);
                }
            } else {
                iconResId = R.drawable.vector_item_icon_internal_cooperation;
                name = ItemHolderTools.getSpaceTypeName(context, new SpaceType(SpaceType.Type.collab_space));
                int count = item.getCollab() != null ? item.getCollab().getItem_count() : 0;
                desc = count <= 0 ? context.getString(R.string.folder_empty) : context.getString(R.string.folder_counts, count);
            }
            ((ViewHolder) holder).bind(name, desc, iconResId, decorateDrawable(item, divider));
        }
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof BookMarkItem && ((BookMarkItem) item).isType(BookMarkType.collab, BookMarkType.own);
    }

    private static class ViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

        private TextView nameView, descView;
        private ImageView iconView;
        private Drawable dividerDrawable;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            iconView = (ImageView) itemView.findViewById(R.id.company_icon);
        }

        public void bind(String name, String desc, int iconId, Drawable drawable) {
            if (nameView != null) {
                nameView.setText(name);
            }
            if (descView != null) {
                descView.setText(desc);
                descView.setVisibility(View.VISIBLE);
            }
            if (iconView != null) {
                iconView.setImageResource(iconId);
            }
            this.dividerDrawable = drawable;
        }

        @Override
        public Drawable getDividerDrawable(int section) {
            return dividerDrawable;
        }
    }

}

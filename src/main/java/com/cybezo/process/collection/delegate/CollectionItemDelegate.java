/*
 * Supplies the RecyclerView rows for CollectionItem entries, using one of two layouts chosen by
 * the originator flag passed to the constructor. The adapter calls isForViewType to claim an item,
 * onCreateViewHolder to inflate a row and onBindViewHolder to fill it through the inner
 * ViewHolder's bind. In originator mode a row shows the item's icon and description, and shows a
 * "more" button only when permissions allow deleting the item. In the other mode it shows a
 * file-type icon with the size and a relative time. The click listener is read at bind time, so
 * only rows bound after setItemClickListener get it.
 */
package com.cybezo.process.collection.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.msg.R;
import com.cybezo.service.permission.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

public class CollectionItemDelegate extends ListAdapterDelegate<CollectionItem> {
    private Context context;
    /**
     * Loaded only when originator is false and stays null otherwise, which matches
     * getDividerDrawable returning null in originator mode.
     */
    protected Drawable spaceDivider;
    private boolean originator;

    public CollectionItemDelegate(Context context, boolean originator) {
        this.context = context;
        this.originator = originator;
        if (!originator) {
            spaceDivider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        }

    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof CollectionItem;
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The flag is fixed at construction, so every row made by one delegate uses the same
        // layout.
        if (originator) {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_originator_collection_file, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_participant_collection_file, parent, false));
        }
    }

    @Override
    protected void onBindViewHolder(final CollectionItem component, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        // The cast holds because onCreateViewHolder of this delegate only returns this ViewHolder
        // type.
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(component, position);
    }


    class ViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

        @ViewBind(id = R.id.iv_thumb)
        private ImageView ivThumb;
        @ViewBind(id = R.id.tv_name)
        private TextView tvName;
        @ViewBind(id = R.id.tv_date)
        private TextView tvDate;
        @ViewBind(id = com.cybezo.nwafu.R.id.item_more)
        private ImageView ivMore;
        private View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @ViewBind fields from itemView, so it must run before bind reads any of
            // them.
            ViewBinder.bind(this, itemView);
            rootView = itemView;
        }

        public void bind(final CollectionItem component, final int position) {
            ItemHolderTools.setItemName(context, component.item, tvName);
            if (originator) {
                ItemHolderTools.setItemIcon(context, component.item, ivThumb, false);
                if (!component.isDeleted()) {
                    ItemHolderTools.setItemDescription(context, component.item, tvDate, PermissionsManager.isMissingPermissions(component.item));
                    // canDeleteList takes a list, so the single item is wrapped in a one-element
                    // list.
                    List list = new ArrayList<>();
                    list.add(component.item);
                    if (PermissionsManager.canDeleteList(context, list) && !component.isDeleted()) {
                        rootView.setClickable(true);
                        ivMore.setVisibility(View.VISIBLE);
                        ivMore.setEnabled(true);
                        // If no listener is set when the row is bound, no click handler is
                        // attached here.
                        if (itemClickListener != null) {
                            ivMore.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The position passed on is the one captured when the row was
                                    // bound.
                                    itemClickListener.onItemClick(v, component, position);
                                }
                            });
                        }
                    } else {
                        // When deletion is not permitted, the "more" button is hidden and the row
                        // is made non-clickable.
                        rootView.setClickable(false);
                        ivMore.setVisibility(View.GONE);
                    }
                } else {
                    // For a deleted item the description is replaced by a removal message, and the
                    // row and its button are disabled.
                    ivMore.setVisibility(View.GONE);
                    ivMore.setEnabled(false);
                    tvDate.setText(context.getString(R.string.file_has_been_removed_or_deleted));
                    rootView.setClickable(false);
                }
            } else {
                com.cybezo.model.FileType fileType = FileIconUtils.getFileTypeByName(component.item.getName());
                int resId = ImageLoaderHelper.getFileTypeIconRes(fileType);
                // Stops a display still pending on this recycled ImageView before the static type
                // icon is set.
                ImageLoaderHelper.getInstance(context).cancelDisplay(ivThumb);
                ivThumb.setImageResource(resId);
                StringBuilder dateBuilder = new StringBuilder();
                dateBuilder.append(SystemHelper.formatFileSize(component.item.size));
                // Time falls back to created_at only when modified_at is 0. For example, with both
                // at 0 the text is just the formatted size, and otherwise it is "size, relative
                // time".
                if (component.item.modified_at != 0) {
                    dateBuilder.append(", ").append(TimeUtils.formatRelativeDateTime(context.getResources(), component.item.modified_at));
                } else if (component.item.created_at != 0) {
                    dateBuilder.append(", ").append(TimeUtils.formatRelativeDateTime(context.getResources(), component.created_at));
                }
                tvDate.setText(dateBuilder.toString());
            }

        }

        @Override
        public Drawable getDividerDrawable(int position) {

            // Participant rows get the space divider, and originator rows get no divider drawable.
            return !originator ? spaceDivider : null;
        }
    }

    /**
     * Package-private so the inner ViewHolder can read it on each bind.
     */
    ItemClickListener<CollectionItem> itemClickListener;

    public void setItemClickListener(ItemClickListener<CollectionItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}

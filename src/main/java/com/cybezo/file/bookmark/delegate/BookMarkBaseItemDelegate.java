package com.cybezo.file.bookmark.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.model.bookmark.BookMarkItem;

import java.util.List;

public abstract class BookMarkBaseItemDelegate extends ListAdapterDelegate<BookMarkItem> {
    OnSwipeMenuClickListener<BookMarkItem> menuClickListener;
    private Context context;

    public BookMarkBaseItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SwipeViewHolder(context, parent, new BookMarkHolder(context, parent, createHolder(parent)));
    }

    @Override
    protected final void onBindViewHolder(final BookMarkItem item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        if (holder instanceof SwipeViewHolder) {
            SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
            swipeViewHolder.setMenuItems(new MenuItemBean(context.getString(R.string.delete_common_use))
                            .setTextColor(ContextCompat.getColor(context, R.color.white))
                            .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use)),
                    new MenuItemBean(context.getString(item.isTop() ? R.string.cancel_from_top : R.string.set_to_top))
                            .setTextColor(ContextCompat.getColor(context, R.color.white))
                            .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_top))
            );
            swipeViewHolder.setItemClickListener(new ItemClickListener<MenuItemBean>() {
                @Override
                public void onItemClick(View view, MenuItemBean obj, int position) {
                    if (menuClickListener != null) {
                        menuClickListener.onSwipeMenuClick(view, obj.text, item, 0);
                    }
                }
            });
            BookMarkHolder contentHolder = (BookMarkHolder) swipeViewHolder.contentHolder;
            if (contentHolder != null) {
                contentHolder.setTopTagVisible(item.isTop());
                bindItem(item, position, contentHolder.wrappedHolder);
            }
        }
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof BookMarkItem;
    }

    protected Context getContext() {
        return context;
    }

    public void setMenuClickListener(OnSwipeMenuClickListener<BookMarkItem> menuClickListener) {
        this.menuClickListener = menuClickListener;
    }

    protected Drawable decorateDrawable(BookMarkItem item, Drawable drawable) {
        return drawable;
    }

    protected abstract RecyclerView.ViewHolder createHolder(ViewGroup parent);

    protected abstract void bindItem(BookMarkItem item, int position, RecyclerView.ViewHolder holder);

    private static class BookMarkHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

        private final RecyclerView.ViewHolder wrappedHolder;
        private ImageView topTagView = (ImageView) itemView.findViewById(R.id.img_top_tag);

        public BookMarkHolder(Context context, ViewGroup parent, RecyclerView.ViewHolder holder) {
            super(LayoutInflater.from(context).inflate(R.layout.bookmark_base_layout_with_top, parent, false));
            wrappedHolder = holder;
            ((ViewGroup) itemView).addView(wrappedHolder.itemView, 0);
        }

        public void setTopTagVisible(boolean visible) {
            topTagView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        @Override
        public Drawable getDividerDrawable(int section) {
            if (wrappedHolder instanceof ListDividerItemDecoration.DividerOperateInterface) {
                return ((ListDividerItemDecoration.DividerOperateInterface) wrappedHolder).getDividerDrawable(section);
            }
            return null;
        }
    }
}

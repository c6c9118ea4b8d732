/*
 * Wraps another view holder's item view inside a swipe layout that shows a row of menu buttons.
 * setMenuItems builds one button per MenuItemBean, rebuilds them only when the new list differs
 * from the stored one, and rebinds each button's click handler by position. A click closes the
 * menu and hands the report to closeMenu as a Runnable, which calls itemClickListener or, after
 * setOnMenuClickListener, an OnSwipeMenuClickListener. Child i of the button layout is matched to
 * item i of menuItems.
 */
package com.cybezo.base.common.swipedelegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cybezo.base.R;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.widget.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The divider interface is implemented here so a divider decoration gets the wrapped content
 * holder's drawable rather than one for the wrapper.
 */
public class SwipeViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    private LinearLayout buttonLayout;
    SwipeMenuLayout swipeMenuLayout;
    private Context context;
    /**
     * Last list applied by setMenuItems, null until the first non-null list; each new list is
     * compared against it to decide whether buttons are rebuilt.
     */
    private List<MenuItemBean> menuItems;
    public final RecyclerView.ViewHolder contentHolder;
    /**
     * Read only when a button is clicked, so it can be set before or after the menu items.
     */
    ItemClickListener<MenuItemBean> itemClickListener;

    public SwipeViewHolder(Context context, ViewGroup parent, RecyclerView.ViewHolder contentHolder) {
        super(LayoutInflater.from(context).inflate(R.layout.adapter_swipe_item, parent, false));
        this.contentHolder = contentHolder;
        this.context = context;
        buttonLayout = (LinearLayout) itemView.findViewById(R.id.swipe_button_layout);
        swipeMenuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipe_menu_layout);
        // The content holder's item view becomes a child of the swipe layout, while the holder
        // itself stays in contentHolder for callers to bind.
        swipeMenuLayout.addView(contentHolder.itemView);
    }

    /**
     * Replaces the handlers from setMenuItems with ones that also report the bound content, the
     * item text and view_id; a later setMenuItems call restores the itemClickListener handlers.
     * Does nothing before a list has been set.
     */
    public <E> void setOnMenuClickListener(E content, OnSwipeMenuClickListener<E> listener) {
        if (menuItems != null) {
            for (int i = 0; i < menuItems.size(); i++) {
                MenuItemBean item = menuItems.get(i);
                View view = buttonLayout.getChildAt(i);
                view.setOnClickListener(new SwipeButtonClickListener<E>(item, content) {
                    @Override
                    public void onMenuButtonClick(final View view, final MenuItemBean bean, final E content) {
                        swipeMenuLayout.closeMenu(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSwipeMenuClick(view, bean.text, content, bean.view_id);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    abstract static class SwipeButtonClickListener<T> implements View.OnClickListener {
        private MenuItemBean bean;
        private T item;

        public SwipeButtonClickListener(MenuItemBean bean, T item) {
            this.bean = bean;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            onMenuButtonClick(view, bean, item);
        }

        public abstract void onMenuButtonClick(View view, MenuItemBean bean, T item);
    }

    public SwipeViewHolder setMenuItems(MenuItemBean... items) {
        List<MenuItemBean> buttonItems = new ArrayList<>();
        // A null array becomes an empty list, so a previous list [A] compared with [] differs and
        // every button is removed.
        if (items != null) {
            Collections.addAll(buttonItems, items);
        }
        setMenuItems(buttonItems);
        return this;
    }

    public SwipeViewHolder setMenuItems(final List<MenuItemBean> menuItems) {
        // A null list is ignored: if both are null nothing happens, and if only the new one is
        // null the check below returns before the buttons are touched.
        if (menuItems == null && this.menuItems == null) return this;
        if (!isSameItems(this.menuItems, menuItems)) {
            if (menuItems == null) return this;
            buttonLayout.removeAllViews();
            for (final MenuItemBean item : menuItems) {
                AppCompatButton button = new AppCompatButton(context);
                button.setTextAppearance(context, R.style.SwipeMenuButton);
                // Only positive ids are applied; other buttons keep no explicit id.
                if (item.view_id > 0) {
                    button.setId(item.view_id);
                }
                button.setText(item.text);
                button.setBackgroundColor(item.bgColor);
                button.setTextColor(item.getTextColor());
                // 18dp of horizontal padding, converted to pixels for the screen density.
                int padding = SystemHelper.dpToPx(context, 18);
                button.setPadding(padding, 0, padding, 0);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                buttonLayout.addView(button, layoutParams);
            }
        }
        // Handlers are rebound even when the buttons were reused, so each click reports the
        // current list's item and its position.
        for (int i = 0; i < menuItems.size(); i++) {
            final MenuItemBean item = menuItems.get(i);
            View view = buttonLayout.getChildAt(i);
            final int index = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    swipeMenuLayout.closeMenu(new Runnable() {
                        @Override
                        public void run() {
                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(view, item, index);
                            }
                        }
                    });
                }
            });
        }
        this.menuItems = menuItems;
        return this;
    }

    /**
     * True when both are null, or when both have the same size and List.equals finds equal
     * elements in the same order, which depends on MenuItemBean's equals.
     */
    public boolean isSameItems(List oldList, List newList) {
        if ((oldList == null && newList == null) || (oldList != null && newList != null && oldList.size() == newList.size()
                && oldList.equals(newList))) {
            return true;
        }
        return false;
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        // Returns null when the wrapped holder does not supply divider drawables.
        if (contentHolder != null && contentHolder instanceof ListDividerItemDecoration.DividerOperateInterface)
            return ((ListDividerItemDecoration.DividerOperateInterface) contentHolder).getDividerDrawable(position);
        return null;
    }

    public void setSwipeEnabled(boolean isEnable) {
        if (swipeMenuLayout != null)
            swipeMenuLayout.setSwipeEnable(isEnable);
    }

    public void setItemClickListener(ItemClickListener<MenuItemBean> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}

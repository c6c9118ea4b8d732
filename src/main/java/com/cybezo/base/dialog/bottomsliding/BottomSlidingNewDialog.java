package com.cybezo.base.dialog.bottomsliding;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.adapter.MenuGroupItemDelegate;
import com.cybezo.base.dialog.bottomsliding.adapter.MenuNormalItemDelegate;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.bottomsliding.listener.OnCancelClickedListener;
import com.cybezo.base.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.widget.optiondialog.OptionDialog;

import java.util.LinkedHashMap;
import java.util.List;

public class BottomSlidingNewDialog extends OptionDialog {

    MenuItemClickListener menuItemClickListener;
    ViewHolderBinder holderBinder;
    ItemClickListener<MenuItemBean> itemClickListener = new ItemClickHandler(this);
    OnCancelClickedListener cancelClickListener = new CancelClickHandler(this);
    OnConfirmClickedListener confirmClickListener = new ConfirmClickHandler(this);


    public void setOnMenuItemClickListener(MenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }

    public void setOnCancelClickedListener(OnCancelClickedListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public void setOnConfirmClickedListener(OnConfirmClickedListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup local_dialog) {
        setOutsideCancelable(true);
        setContentGravity(Gravity.BOTTOM);
        setContentMargins(0, 0, 0, 0);
        setDragEnabled(true);
        setDragOverDistance(getResources().getDimensionPixelOffset(R.dimen.option_dialog_drag_over_distance));
        setSlideAnimation(true, slideDistance);
        final View root = inflater.inflate(R.layout.window_bottom_slidin, local_dialog, false);
        final RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        LinearLayout layout_title = (LinearLayout) root.findViewById(R.id.layout_title);
        FrameLayout titleContainer = (FrameLayout) root.findViewById(R.id.titleContainer);
        holderBinder.bindTitle(titleContainer, layout_title);
        layout_title.findViewById(R.id.titleDivider).setVisibility(holderBinder.dividerVisible ? View.VISIBLE : View.GONE);
        holderBinder.setupRecyclerView(recyclerView);
        MenuItemAdapter adapter = new MenuItemAdapter();
        holderBinder.bindAdapter(adapter, itemClickListener);
        recyclerView.setAdapter(adapter);
        if (holderBinder.confirmItem != null) {
            adapter.addOrUpdate(holderBinder.confirmItem);
        }
        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(-1, -1);
        }
        final TextView cancel = (TextView) root.findViewById(R.id.cancel);
        final FrameLayout cancelLayout = (FrameLayout) root.findViewById(R.id.cancelLayout);
        if (holderBinder.cancelItem != null) {
            cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, holderBinder.cancelItem, 0);
                }
            });
            ((FrameLayout.LayoutParams) layoutParams).bottomMargin = (int) (getResources().getDimension(R.dimen.drop_menu_item_height) + holderBinder.cancelPadding);
            cancelLayout.setVisibility(View.VISIBLE);
            cancelLayout.findViewById(R.id.cancel_divider).setVisibility(holderBinder.cancelDividerVisible ? View.VISIBLE : View.GONE);
        } else {
            ((FrameLayout.LayoutParams) layoutParams).bottomMargin = 0;
            cancelLayout.setVisibility(View.GONE);
        }

        recyclerView.setLayoutParams(layoutParams);
        if (holderBinder != null && holderBinder.maxHeight > 0)
            // caps the list height once it has been measured
            recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (recyclerView.getHeight() > holderBinder.maxHeight) {
                        ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
                        if (layoutParams != null) {
                            layoutParams.height = holderBinder.maxHeight;
                            recyclerView.setLayoutParams(layoutParams);
                        }
                    }
                    recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });

        holderBinder.bindCancel(cancel, cancelLayout);
        return root;
    }


    public static class ViewHolderBinder {
        private Context context;

        public ViewHolderBinder(Context context) {
            this.context = context;
            cancelPadding = (int) context.getResources().getDimension(R.dimen.slide_menu_bottom_cancel_padding);
        }

        private int cancelPadding;
        MenuItemBean cancelItem;

        public ViewHolderBinder setCancelPadding(int cancelPadding) {
            this.cancelPadding = cancelPadding;
            return this;
        }

        public ViewHolderBinder setCancelItem(MenuItemBean cancelItem) {
            cancelItem.setMenuType(MenuItemBean.MenuType.cancel);
            this.cancelItem = cancelItem;
            return this;
        }

        private MenuItemBean titleItem;

        public ViewHolderBinder setTitleItem(MenuItemBean titleItem) {
            this.titleItem = titleItem;
            return this;
        }


        public boolean dividerVisible = true;
        public boolean cancelDividerVisible = false;

        public ViewHolderBinder setDividerVisible(boolean dividerVisible) {
            this.dividerVisible = dividerVisible;
            return this;
        }

        public ViewHolderBinder setCancelDividerVisible(boolean cancelDividerVisible) {
            this.cancelDividerVisible = cancelDividerVisible;
            return this;
        }

        private MenuItemBean confirmItem;

        public ViewHolderBinder setConfirmItem(MenuItemBean confirmItem) {
            confirmItem.setMenuType(MenuItemBean.MenuType.confirm);
            this.confirmItem = confirmItem;
            return this;
        }


        int maxHeight = 0;

        public void setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
        }

        protected LinkedHashMap<MenuItemBean, List<MenuItemBean>> groups = new LinkedHashMap<>();

        public ViewHolderBinder addItems(List<MenuItemBean> items) {
            return addGroup(null, items);
        }


        public ViewHolderBinder addGroup(MenuItemBean title, List<MenuItemBean> items) {
            if (title == null) {
                title = new MenuItemBean(MenuItemBean.MenuType.none);
            } else {
                title.setMenuType(MenuItemBean.MenuType.group);
            }
            // merges into an existing group with the same title
            if (groups.containsKey(title)) {
                List<MenuItemBean> existing = groups.get(title);
                existing.addAll(items);
                items = existing;
            }
            groups.put(title, items);
            return this;
        }

        protected void setupRecyclerView(RecyclerView recyclerView) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new ListDividerItemDecoration(context));

        }

        protected void bindTitle(FrameLayout titleContainer, ViewGroup layout_title) {
            if (titleItem != null) {
                titleContainer.removeAllViews();
                View inflate = LayoutInflater.from(context).inflate(R.layout.menuitemlayout_title, titleContainer);
                new SlidingMenuItemHolder(inflate, context).bind(titleItem);
                layout_title.setVisibility(View.VISIBLE);
            } else {
                layout_title.setVisibility(View.GONE);
            }
        }

        protected void bindAdapter(final MenuItemAdapter adapter, ItemClickListener<MenuItemBean> clickListener) {
            MenuGroupItemDelegate menuTitleDelegate = new MenuGroupItemDelegate(context);
            menuTitleDelegate.setOnItemClickListener(clickListener);
            MenuNormalItemDelegate normalItemDelegate = new MenuNormalItemDelegate(context);
            normalItemDelegate.setOnItemClickListener(clickListener);
            adapter.addDelegate(menuTitleDelegate);
            adapter.addDelegate(normalItemDelegate);
            adapter.setGroupedItems(groups);
        }

        protected void bindCancel(TextView cancel, ViewGroup cancelLayout) {


            if (cancelItem != null && !TextUtils.isEmpty(cancelItem.text)) {
                cancelItem.setTextColor(cancelItem.getTextColor());
                cancel.setText(cancelItem.text);
                cancelLayout.setVisibility(View.VISIBLE);
            } else {
                cancelLayout.setVisibility(View.GONE);
            }
        }

    }

    public BottomSlidingNewDialog(Context context) {
        super(context);
    }

    public BottomSlidingNewDialog setHolderBinder(ViewHolderBinder holderBinder) {
        this.holderBinder = holderBinder;
        return this;
    }

    public ViewHolderBinder getHolderBinder() {
        return holderBinder;
    }
}

/*
 * Sets up a bottom sliding menu as a four-column grid: setupRecyclerView picks the grid layout and
 * horizontal padding, and bindAdapter registers a delegate for group and title rows plus a grid
 * delegate with the upload cell layout, both reporting clicks to the same listener, before handing
 * the inherited groups to the adapter.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.cybezo.base.R;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.adapter.MenuGridItemDelegate;
import com.cybezo.base.dialog.bottomsliding.adapter.MenuGroupItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.utils.SystemHelper;

class SlidingMenuFactoryUploadGridBinder extends BottomSlidingNewDialog.ViewHolderBinder {
    final SlidingMenuFactory factory;

    SlidingMenuFactoryUploadGridBinder(SlidingMenuFactory factory, Context context) {
        super(context);
        this.factory = factory;
    }

    @Override
    protected void setupRecyclerView(RecyclerView recyclerView) {
        // Four columns.
        GridLayoutManager layoutManager = new GridLayoutManager(factory.context, 4);
        recyclerView.setLayoutManager(layoutManager);
        // The 20 dp is converted to pixels for the current screen and used as both left and right
        // padding; top and bottom stay 0.
        int hp = SystemHelper.dpToPx(factory.context, 20.0f);
        recyclerView.setPadding(hp, 0, hp, 0);
    }

    @Override
    protected void bindAdapter(MenuItemAdapter adapter, ItemClickListener<MenuItemBean> listener) {
        // Handles rows whose type is group or title.
        MenuGroupItemDelegate groupItemDelegate = new MenuGroupItemDelegate(factory.context);
        groupItemDelegate.setOnItemClickListener(listener);
        // Grid cells use the upload layout instead of the grid delegate's default one.
        MenuGridItemDelegate gridItemDelegate = new MenuGridItemDelegate(factory.context, R.layout.layout_menu_collection_upload);
        gridItemDelegate.setOnItemClickListener(listener);
        adapter.addDelegate(groupItemDelegate);
        adapter.addDelegate(gridItemDelegate);
        // groups is inherited from the binder and handed over only after both delegates are
        // registered.
        adapter.setGroupedItems(groups);
    }
}

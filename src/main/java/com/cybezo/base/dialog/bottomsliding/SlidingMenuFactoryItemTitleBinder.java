/*
 * Builds the title of a bottom sliding menu for a single item: bindTitle inflates the item option
 * title layout, lets ItemMoreMenuTitleHolder fill it from the item and the offline flag, and adds
 * the result to the content container.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.base.R;
import com.cybezo.model.item.BaseItem;

class SlidingMenuFactoryItemTitleBinder extends BottomSlidingNewDialog.ViewHolderBinder {
    final SlidingMenuFactory factory;
    final BaseItem baseItem;
    final boolean isOffline;

    SlidingMenuFactoryItemTitleBinder(SlidingMenuFactory factory, Context context, BaseItem baseItem, boolean isOffline) {
        super(context);
        this.factory = factory;
        this.baseItem = baseItem;
        this.isOffline = isOffline;
    }

    @Override
    protected void bindTitle(FrameLayout contentContainer, ViewGroup titleContainer) {
        // Uses the factory's context for inflation; titleContainer is not used and the title goes
        // into contentContainer instead.
        View titleView = LayoutInflater.from(factory.context).inflate(R.layout.file_item_option_menu_title, null);
        ItemMoreMenuTitleHolder titleHolder = new ItemMoreMenuTitleHolder(titleView);
        titleHolder.bindItem(baseItem, isOffline);
        contentContainer.addView(titleView);
    }
}

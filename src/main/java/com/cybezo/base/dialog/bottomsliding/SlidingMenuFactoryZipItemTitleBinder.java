/*
 * Builds the title of a bottom sliding menu for an entry inside a zip archive: bindTitle inflates
 * the item option title layout, fills it through ItemMoreMenuTitleHolder.bindZipItem and adds it
 * to the content container.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.base.R;
import com.cybezo.model.zip.ZipInnerItem;

class SlidingMenuFactoryZipItemTitleBinder extends BottomSlidingNewDialog.ViewHolderBinder {
    final SlidingMenuFactory factory;
    final ZipInnerItem zipInnerItem;

    SlidingMenuFactoryZipItemTitleBinder(SlidingMenuFactory factory, Context context, ZipInnerItem zipInnerItem) {
        super(context);
        this.factory = factory;
        this.zipInnerItem = zipInnerItem;
    }

    @Override
    protected void bindTitle(FrameLayout contentContainer, ViewGroup titleContainer) {
        // Same layout as the plain item title; only the bind call differs. Inflation uses the
        // factory's context and titleContainer is unused.
        View titleView = LayoutInflater.from(factory.context).inflate(R.layout.file_item_option_menu_title, null);
        ItemMoreMenuTitleHolder titleHolder = new ItemMoreMenuTitleHolder(titleView);
        titleHolder.bindZipItem(zipInnerItem);
        contentContainer.addView(titleView);
    }
}

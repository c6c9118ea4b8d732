/*
 * Builds the title of a bottom sliding menu for a collaboration folder or file: bindTitle inflates
 * the title layout, lets CollabFolderTitleHolder fill it from the item and the file flag, and adds
 * it to the content container.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.base.R;
import com.cybezo.model.item.BaseItem;

class SlidingMenuFactoryCollabFolderTitleBinder extends BottomSlidingNewDialog.ViewHolderBinder {
    final SlidingMenuFactory factory;
    final BaseItem baseItem;
    final boolean isFile;

    SlidingMenuFactoryCollabFolderTitleBinder(SlidingMenuFactory factory, Context context, BaseItem baseItem, boolean isFile) {
        super(context);
        this.factory = factory;
        this.baseItem = baseItem;
        this.isFile = isFile;
    }

    @Override
    protected void bindTitle(FrameLayout contentContainer, ViewGroup titleContainer) {
        // Inflates with the factory's context, not the one given to the constructor;
        // titleContainer is left untouched.
        View titleView = LayoutInflater.from(factory.context).inflate(R.layout.collab_folder_menu_title, null);
        CollabFolderTitleHolder titleHolder = new CollabFolderTitleHolder(titleView);
        titleHolder.bindItem(baseItem, isFile);
        contentContainer.addView(titleView);
    }
}

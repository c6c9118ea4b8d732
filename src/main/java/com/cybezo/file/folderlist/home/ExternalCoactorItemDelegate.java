/*
 * Turns external coactor entries into swipeable list rows, each a SwipeViewHolder wrapping an
 * ExternalCoactorItemHolderV2 whose view is inflated from the configurable layout. Binding fills
 * the inner holder and hands it the shared divider. When swipe is enabled, binding also installs
 * one menu button whose label depends on the coactor's mark state. A tap on that button reaches
 * the registered menu listener with the button's label text. Changes made through setLayoutRes and
 * setSwipeEnabled only reach rows created or bound after the call.
 */
package com.cybezo.file.folderlist.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.model.DataTypes;

import java.util.List;

public class ExternalCoactorItemDelegate extends ListAdapterDelegate<DataTypes.ExternalCoactor> {
    /**
     * Optional; while it is null, swipe menu taps are silently ignored.
     */
    OnSwipeMenuClickListener<DataTypes.ExternalCoactor> menuClickListener;
    /**
     * Read only in onCreateViewHolder, so setLayoutRes affects only holders created after it is
     * called.
     */
    private int layoutRes = R.layout.folder_home_common_item;
    private Context context;
    /**
     * Loaded once in the constructor and handed to every bound row.
     */
    private Drawable divider;
    private boolean swipeEnabled = true;

    public ExternalCoactorItemDelegate(Context context) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Passing false inflates the row with the parent's layout params without attaching it,
        // since the RecyclerView attaches the holder's view itself.
        return new SwipeViewHolder(context, parent, new ExternalCoactorItemHolderV2(LayoutInflater.from(context).inflate(layoutRes, parent, false)));
    }

    @Override
    protected void onBindViewHolder(final DataTypes.ExternalCoactor coactor, int position, RecyclerView.ViewHolder holder1, List<Object> payloads) {
        SwipeViewHolder holder = (SwipeViewHolder) holder1;
        if (swipeEnabled) {
            // The single swipe action toggles the "common use" mark
            String text = coactor.isMarked() ? context.getString(R.string.delete_common_use) : context.getString(R.string.set_as_common_use);
            holder.setMenuItems(new MenuItemBean[]{new MenuItemBean(text).setTextColor(ContextCompat.getColor(context, R.color.white))
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use))});
        }
        // Set on every bind because holders are recycled, and a reused row would otherwise keep
        // the previous setting.
        holder.setSwipeEnabled(swipeEnabled);
        holder.setItemClickListener(new ItemClickListener<MenuItemBean>() {
            @Override
            public void onItemClick(View view, MenuItemBean data, int position) {
                if (menuClickListener != null)
                    menuClickListener.onSwipeMenuClick(view, data.text, coactor, 0);
            }
        });
        // The cast relies on the content holder having been built by onCreateViewHolder above.
        ExternalCoactorItemHolderV2 holder2 = ((ExternalCoactorItemHolderV2) holder.contentHolder);
        if (holder2 != null) {
            holder2.bindCoactor(coactor);
            holder2.setDivider(divider);
        }
    }

    @Override
    protected Class getItemClass() {
        return DataTypes.ExternalCoactor.class;
    }

    public void setMenuClickListener(OnSwipeMenuClickListener<DataTypes.ExternalCoactor> menuClickListener) {
        this.menuClickListener = menuClickListener;
    }


    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }
}

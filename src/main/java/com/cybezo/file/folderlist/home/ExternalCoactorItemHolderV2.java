/*
 * Holds the views of one external coactor or bookmark row and fills them from either a coactor or
 * a bookmark item. Any of the three views may be missing from the inflated layout, so each is
 * null-checked before use. A forbidden bookmark shows its stored name and a no-permission text.
 * Any other bookmark is turned into a coactor and bound exactly like a normal coactor row. The
 * divider drawable supplied by the delegate is reported to the list divider decoration.
 */
package com.cybezo.file.folderlist.home;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;

public class ExternalCoactorItemHolderV2 extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    private TextView nameView;
    private TextView descView;
    private ImageView iconView;
    private Drawable divider;

    public ExternalCoactorItemHolderV2(View view) {
        super(view);
        // A layout lacking one of these ids leaves that field null, and the bind methods then skip
        // that view.
        nameView = view.findViewById(R.id.tv_name);
        descView = view.findViewById(R.id.tv_desc);
        iconView = view.findViewById(R.id.company_icon);
    }

    public void setName(CharSequence name) {
        if (nameView != null)
            nameView.setText(name);
    }


    public void bindCoactor(DataTypes.ExternalCoactor data) {
        setName(data.getName());
        if (descView != null) {
            // Forced visible on every coactor bind so that a recycled row shows its description.
            descView.setVisibility(View.VISIBLE);
            int count = data.getFolderCount();
            // Zero or negative counts show the empty-folder text; a count of 3 instead formats
            // folder_counts with 3.
            if (count <= 0) descView.setText(R.string.folder_empty);
            else
                descView.setText(itemView.getResources().getString(R.string.folder_counts, count));
        }
        if (iconView != null) {
            // A non-null user field selects the user icon; anything else falls back to the
            // enterprise icon.
            if (data.user != null) {
                iconView.setImageResource(R.drawable.vector_item_icon_external_user);
            } else {
                iconView.setImageResource(R.drawable.vector_item_icon_external_enterprise);
            }
        }
    }

    public void bindBookMarkItem(BookMarkItem item) {
        if (item.isForbidden()) {
            setName(item.getItem_name());
            if (descView != null) {
                descView.setText(R.string.has_no_permission_or_has_been_deleted);
            }
            if (iconView != null) {
                // If the bookmark is neither type, the icon is left as it was from the previous
                // binding.
                if (item.isType(BookMarkType.enterprise)) {
                    iconView.setImageResource(R.drawable.vector_item_icon_external_enterprise);
                } else if (item.isType(BookMarkType.user)) {
                    iconView.setImageResource(R.drawable.vector_item_icon_external_user);
                }
            }
        } else {
            // Builds a coactor from the bookmark's enterprise and user so the regular coactor
            // binding applies.
            DataTypes.ExternalCoactor coactor = new DataTypes.ExternalCoactor(item.getEnterprise(), item.getUser());
            bindCoactor(coactor);
        }
    }

    @Override
    public Drawable getDividerDrawable(int itemPosition) {
        return divider;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }
}

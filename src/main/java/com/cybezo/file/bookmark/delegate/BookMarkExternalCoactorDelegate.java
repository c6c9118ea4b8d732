package com.cybezo.file.bookmark.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.file.R;
import com.cybezo.file.folderlist.home.ExternalCoactorItemHolderV2;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;

public class BookMarkExternalCoactorDelegate extends BookMarkBaseItemDelegate {

    private Drawable divider;

    public BookMarkExternalCoactorDelegate(Context context) {
        super(context);
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return new ExternalCoactorItemHolderV2(LayoutInflater.from(getContext()).inflate(R.layout.folder_home_common_item, parent, false));
    }

    @Override
    protected void bindItem(BookMarkItem item, int position, RecyclerView.ViewHolder holder) {
        if (holder instanceof ExternalCoactorItemHolderV2) {
            ExternalCoactorItemHolderV2 holderV2 = (ExternalCoactorItemHolderV2) holder;
            holderV2.bindBookMarkItem(item);
            holderV2.setDivider(decorateDrawable(item, divider));
        }
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof BookMarkItem && ((BookMarkItem) item).isType(BookMarkType.user, BookMarkType.enterprise);
    }
}

package com.cybezo.msg.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.message.Message;
import com.cybezo.msg.R;
import com.cybezo.msg.view.BaseMessageItemHolder;

import java.util.List;

public abstract class BaseMessageDelegate extends ListAdapterDelegate<Message> {
    protected Context context;
    private Drawable dividerDrawable;
    OnSwipeMenuClickListener<Message> swipeMenuClickListener;

    public BaseMessageDelegate(Context context) {
        this.context = context;
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.msg_item_divider_list);
    }

    @Override
    protected void onBindViewHolder(final Message item, int i, RecyclerView.ViewHolder holder, List<Object> payloads) {
        final BaseMessageItemHolder itemHolder = (BaseMessageItemHolder) holder;
        itemHolder.bindMessage(item, dividerDrawable);
        itemHolder.setActionListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemHolder.closeMenu();
                if (swipeMenuClickListener != null) {
                    swipeMenuClickListener.onSwipeMenuClick(v, context.getString(R.string.delete), item, v.getId());
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemHolder.closeMenu();
                if (swipeMenuClickListener != null) {
                    swipeMenuClickListener.onSwipeMenuClick(v, context.getString(R.string.mark_as_read), item, v.getId());
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public abstract BaseMessageItemHolder createViewHolder(ViewGroup parent);

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<Message> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }
}

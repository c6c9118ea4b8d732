package com.cybezo.msg.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.msg.R;

import java.util.List;

public class MessageSearchItemDelegate extends ListAdapterDelegate<MessageSearch.BaseMessage> {
    private Context context;
    private OnSwipeMenuClickListener<MessageSearch.BaseMessage> swipeMenuClickListener;

    public MessageSearchItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new MessageSearchItemHolder(context, LayoutInflater.from(context).inflate(R.layout.msg_item_v2, parent, false));
    }

    @Override
    protected void onBindViewHolder(MessageSearch.BaseMessage item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        MessageSearchItemHolder mHolder = (MessageSearchItemHolder) holder;
        mHolder.bind(item);
        mHolder.setSwipeMenuListener(item, swipeMenuClickListener);
    }

    @Override
    protected Class getItemClass() {
        return MessageSearch.BaseMessage.class;
    }

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<MessageSearch.BaseMessage> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }
}

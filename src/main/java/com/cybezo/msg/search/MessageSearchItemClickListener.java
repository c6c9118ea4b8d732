package com.cybezo.msg.search;

import android.view.View;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.model.message.MessageSearch;

class MessageSearchItemClickListener implements ItemClickListener<MessageSearch.BaseMessage> {
    final MessageSearchFragment fragment;

    MessageSearchItemClickListener(MessageSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(View view, MessageSearch.BaseMessage item, int position) {
        fragment.openMessage(item);
    }
}

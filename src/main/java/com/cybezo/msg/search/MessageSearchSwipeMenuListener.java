package com.cybezo.msg.search;

import android.view.View;

import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.model.message.MessageSearch;

class MessageSearchSwipeMenuListener implements OnSwipeMenuClickListener<MessageSearch.BaseMessage> {
    final MessageSearchFragment fragment;

    MessageSearchSwipeMenuListener(MessageSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSwipeMenuClick(View v, String key, MessageSearch.BaseMessage item, final int position) {
        fragment.presenter.handleMenuAction(item, key);
    }
}

package com.cybezo.msg.search;

import com.cybezo.model.message.IMessageBean;
import com.cybezo.service.search.BaseSearchableAdapter;

class MessageSearchRefreshRunnable implements Runnable {
    final MessageSearchFragment fragment;
    final IMessageBean messageBean;

    MessageSearchRefreshRunnable(MessageSearchFragment fragment, IMessageBean messageBean) {
        this.fragment = fragment;
        this.messageBean = messageBean;
    }

    @Override
    public void run() {
        BaseSearchableAdapter adapter = fragment.getAdapter();
        int index = adapter.getItems().indexOf(messageBean);
        if (index >= 0) {
            adapter.notifyItemChanged(index);
        }
    }
}

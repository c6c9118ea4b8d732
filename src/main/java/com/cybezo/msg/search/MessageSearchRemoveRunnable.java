package com.cybezo.msg.search;

import com.cybezo.model.message.IMessageBean;
import com.cybezo.service.search.BaseSearchableAdapter;

import java.util.List;

class MessageSearchRemoveRunnable implements Runnable {
    final MessageSearchFragment fragment;
    final IMessageBean messageBean;

    MessageSearchRemoveRunnable(MessageSearchFragment fragment, IMessageBean messageBean) {
        this.fragment = fragment;
        this.messageBean = messageBean;
    }

    @Override
    public void run() {
        BaseSearchableAdapter adapter = fragment.getAdapter();
        List datas = adapter.getItems();
        int index = datas.indexOf(messageBean);
        if (index >= 0) {
            datas.remove(index);
            adapter.notifyItemRemoved(index);
        }
    }
}

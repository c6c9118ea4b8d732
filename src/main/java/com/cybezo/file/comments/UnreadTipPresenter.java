package com.cybezo.file.comments;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.Comment;

import java.util.List;

public class UnreadTipPresenter extends BaseEventPresenter {
    private static final long TIP_DURATION = 3000L;

    private final IUnreadTipView view;

    public UnreadTipPresenter(BasePageInterface page, IUnreadTipView view) {
        super(page);
        this.view = view;
    }

    public int findFirstUnreadIndex(List<?> items) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                Object item = items.get(i);
                if (item instanceof Comment && ((Comment) item).isUnread()) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void onUnreadTipShown(final Comment comment) {
        if (comment == null || !comment.isUnread()) {
            return;
        }
        getPage().runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (comment.isUnread()) {
                    comment.setUnread(false);
                    view.showUnreadTip(comment);
                }
            }
        }, TIP_DURATION);
    }
}

package com.cybezo.file.comments;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.Comment;

import java.util.List;

/**
 * The unread mark of comments: a comment the server sends as unread keeps its mark for a while
 * after it has been shown, then counts as read.
 */
public class UnreadTipPresenter extends BaseEventPresenter {
    private static final long TIP_DURATION = 3000L;

    private final IUnreadTipView view;

    public UnreadTipPresenter(BasePageInterface page, IUnreadTipView view) {
        super(page);
        this.view = view;
    }

    /**
     * @return the position of the first unread comment among the list's elements, or -1
     */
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

    /**
     * The unread comment is on the screen: take its mark away after a while.
     */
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

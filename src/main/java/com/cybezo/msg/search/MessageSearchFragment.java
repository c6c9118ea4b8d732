package com.cybezo.msg.search;

import android.content.Context;
import android.os.Bundle;

import com.cybezo.model.message.IMessageBean;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.presenter.MessagePresenter;
import com.cybezo.msg.view.IMessageView;
import com.cybezo.service.search.BaseSearchableAdapter;
import com.cybezo.service.search.ISearchPageInterface;
import com.cybezo.service.search.common.BaseSearchCore;
import com.cybezo.service.search.common.SearchBaseFragment;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class MessageSearchFragment extends SearchBaseFragment implements IMessageView, ISearchPageInterface {
    String messageType = MessageType.all.name();
    MessagePresenter presenter;

    @Override
    protected void onAdapterCreated(BaseSearchableAdapter searchAdapter) {
        Context context = getContext();
        MessageSearchItemDelegate messageSearchItemDelegate = new MessageSearchItemDelegate(context);
        searchAdapter.addDelegate(messageSearchItemDelegate);
        messageSearchItemDelegate.setOnItemClickListener(new MessageSearchItemClickListener(this));
        messageSearchItemDelegate.setSwipeMenuClickListener(new MessageSearchSwipeMenuListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageType = getArguments().getString("messageType");
        presenter = new MessagePresenter(this, this);
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        return new MessageSearchCore(this);
    }

    private Message convertToMessage(MessageSearch.BaseMessage message) {
        Message returnMessage = new Message();
        if (message != null) {
            MessageType type = null;
            try {
                type = MessageType.valueOf(message.type);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            returnMessage.setId(message.getMessageId());
            returnMessage.setModified_at(message.getModified_at());
            returnMessage.setUnread_count(message.unread_count);
            if (message instanceof MessageSearch.ReviewMessage) {
                returnMessage.setType(MessageType.review.name());
                MessageSearch.ReviewMessage tmpMessage = (MessageSearch.ReviewMessage) message;
                if (tmpMessage.most_recent_message != null) {
                    returnMessage.setObject_typed_id("review_" + tmpMessage.most_recent_message.review_id);
                    returnMessage.setMost_recent_message(tmpMessage.most_recent_message);
                }
            } else if (message instanceof MessageSearch.ShareMessage) {
                returnMessage.setType(MessageType.share_link.name());
                MessageSearch.ShareMessage tmpMessage = (MessageSearch.ShareMessage) message;
                returnMessage.setObject_typed_id("share_" + tmpMessage.message_share_link_id);
                returnMessage.setMost_recent_message(tmpMessage.most_recent_message);
            } else if (message instanceof MessageSearch.CommentMessage) {
                returnMessage.setType(MessageType.comment.name());
                MessageSearch.CommentMessage tmpMessage = (MessageSearch.CommentMessage) message;
                returnMessage.setObject_typed_id(tmpMessage.typed_item_id);
                returnMessage.setMost_recent_message(tmpMessage.most_recent_message);
            } else if (message instanceof MessageSearch.CollabMessage) {
                returnMessage.setType(MessageType.collab.name());
                MessageSearch.CollabMessage tmpMessage = (MessageSearch.CollabMessage) message;
                returnMessage.setObject_typed_id("collab_" + tmpMessage.message_collab_id);
                tmpMessage.most_recent_message.id = tmpMessage.message_collab_index;
                returnMessage.setMost_recent_message(tmpMessage.most_recent_message);
            } else if (message instanceof MessageSearch.CollectionMessage) {
                returnMessage.setType(message.type);
                MessageSearch.CollectionMessage tmpMessage = (MessageSearch.CollectionMessage) message;
                returnMessage.setMost_recent_message(tmpMessage.most_recent_message);
            } else if (message instanceof MessageSearch.ReviewProcessMessage) {
                returnMessage.setType(MessageType.review.name());
                MessageSearch.ReviewProcessMessage tmpMessage = (MessageSearch.ReviewProcessMessage) message;
                returnMessage.setObject_typed_id("review_" + tmpMessage.review_id);
                returnMessage.setMost_recent_message(tmpMessage.most_recent_message);
            } else if (message instanceof MessageSearch.BehaviorReviewMessage) {
                returnMessage.setType(MessageType.behavior_review.name());
                MessageSearch.BehaviorReviewMessage tmpMessage = (MessageSearch.BehaviorReviewMessage) message;
                returnMessage.setObject_typed_id("review_" + tmpMessage.review_id);
                returnMessage.setMost_recent_message(tmpMessage.most_recent_message);
            } else if (MessageType.all.equals(type)) {

            }
        }
        return returnMessage;
    }

    void openMessage(MessageSearch.BaseMessage message) {
        Message msg = convertToMessage(message);
        presenter.openMessage(msg, true);
    }

    @Override
    public void search(String text) {
        getSearchCore().searchQuietly(text);
    }

    @Override
    public void addMessage(IMessageBean messageBean) {
        runOnUiThread(new MessageSearchRemoveRunnable(this, messageBean));
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return true;
    }

    @Override
    public void updateMessage(IMessageBean messageBean) {
        runOnUiThread(new MessageSearchRefreshRunnable(this, messageBean));
    }

}

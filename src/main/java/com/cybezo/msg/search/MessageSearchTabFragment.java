package com.cybezo.msg.search;

import android.os.Bundle;

import com.cybezo.model.message.MessageType;
import com.cybezo.msg.R;
import com.cybezo.service.search.BaseSearchTableFragment;

public class MessageSearchTabFragment extends BaseSearchTableFragment {
    @Override
    protected void setupTabs() {
        MessageType messageType = MessageType.valueOf(getArguments().getString("messageType"));
        if (MessageType.all.equals(messageType)) {
            setTabLayoutVisible(false);
        } else {
            setTabLayoutVisible(true);
            String comment = getString(R.string.menu_review_message);
            Bundle arguments = buildArguments(messageType);
            switch (messageType) {
                case share_link:
                    comment = getString(R.string.menu_share_message);
                    break;
                case comment:
                    comment = getString(R.string.menu_comment_message);
                    break;
                case collab:
                    comment = getString(R.string.menu_collab_message);
                    break;
                case follow:
                    comment = getString(R.string.menu_follow_message);
                    break;
                case review:
                    comment = getString(R.string.menu_review_message);
                    break;
                case process_collection:
                case process_collection_notice:
                    comment = getString(R.string.menu_collection_message);
                    break;
                case behavior_review:
                    comment = getString(R.string.behavior_review_message);
                    break;
                case all:
                default:
                    break;
            }
            addTab(comment, TAG.comments.getTag(), MessageSearchFragment.class, arguments);
        }
        addTab(getString(R.string.menu_all_message), TAG.allMessage.getTag(), MessageSearchFragment.class, buildArguments(MessageType.all), true);
    }

    private Bundle buildArguments(MessageType messageType) {
        Bundle bundle = new Bundle();
        bundle.putString("messageType", messageType.name());
        return bundle;
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_title_message);
    }

    private enum TAG {
        comments, allMessage;

        public String getTag() {
            return "tag_" + this.name();
        }
    }

    @Override
    protected String getPageTag() {
        return MessageSearchTabFragment.class.toString();
    }
}

package com.cybezo.msg.delegate;

import android.content.Context;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.R;
import com.cybezo.msg.view.BaseMessageItemHolder;

public class CollectionMessageDelegate extends BaseMessageDelegate {


    public CollectionMessageDelegate(Context context) {
        super(context);
    }

    @Override
    public BaseMessageItemHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(context, parent);
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof Message && ((Message) item).isType(MessageType.process_collection
                , MessageType.process_collection_notice);
    }

    private class ViewHolder extends BaseMessageItemHolder<Message.CollectionBundle> {


        public ViewHolder(Context context, ViewGroup parent) {
            super(context, parent);
        }

        @Override
        protected boolean shouldShowUnreadCount(Message.CollectionBundle info) {
            return info.source == 1 || info.source == 2 ;
        }

        @Override
        protected CharSequence getTitle(Message item, Message.CollectionBundle info) {
            return info.process_name;
        }

        @Override
        protected CharSequence getDescName(Message item, Message.CollectionBundle info) {
            if(item.isType(MessageType.process_collection)) {
                return info.process_user_name;
            } else {
                return info.actor_name;
            }
        }

        @Override
        protected CharSequence getDescInfo(Message item, Message.CollectionBundle info) {
            if (info.source == 1) {
                return context.getString(R.string.invite_join_collection, "");
            } else if (info.source == 2) {
                return context.getString(R.string.reopen_collection, "");
            } else if (info.source == 3) {
                return context.getString(R.string.upload_file, "");
            }
            return "";
        }

        @Override
        protected int getIconResId(Message item, Message.CollectionBundle info) {
            return R.drawable.vector_message_collection;
        }
    }
}

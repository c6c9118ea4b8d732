package com.cybezo.msg.delegate;

import android.content.Context;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.R;
import com.cybezo.msg.view.BaseMessageItemHolder;

public class CollabMessageDelegate extends BaseMessageDelegate {


    public CollabMessageDelegate(Context context) {
        super(context);
    }

    @Override
    public BaseMessageItemHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(context, parent);
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof Message && ((Message) item).isType(MessageType.collab);
    }

    private class ViewHolder extends BaseMessageItemHolder<Message.CollabItemBundle> {


        public ViewHolder(Context context, ViewGroup parent) {
            super(context, parent);
        }

        @Override
        protected CharSequence getTitle(Message item, Message.CollabItemBundle info) {
            return context.getString(R.string.menu_collab_message);
        }

        @Override
        protected CharSequence getDescName(Message item, Message.CollabItemBundle info) {
            return info.sender_name;
        }

        @Override
        protected CharSequence getDescInfo(Message item, Message.CollabItemBundle info) {
            if ("group".equals(info.collab_type)) {
                return String.format(context.getString(R.string.collab_title_info_group)
                        , "", info.group_name);
            } else if ("department".equals(info.collab_type)) {
                return String.format(context.getString(R.string.collab_title_info_department)
                        , "", info.group_name);
            } else {
                return String.format(context.getString(R.string.collab_title_info)
                        , "");
            }
        }

        @Override
        protected int getIconResId(Message item, Message.CollabItemBundle info) {
            return R.drawable.vector_message_collaboration;
        }
    }
}

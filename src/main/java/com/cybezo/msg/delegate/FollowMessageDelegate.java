package com.cybezo.msg.delegate;

import android.content.Context;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.R;
import com.cybezo.msg.view.BaseMessageItemHolder;

public class FollowMessageDelegate extends BaseMessageDelegate {


    @Override
    public BaseMessageItemHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(context, parent);
    }

    public FollowMessageDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object t) {
        return t instanceof Message&&((Message) t).isType(MessageType.follow);
    }

    /**
     * 关注消息
     */
    private class ViewHolder extends BaseMessageItemHolder<Message.FollowItemBundle> {


        public ViewHolder(Context context, ViewGroup parent) {
            super(context, parent);
        }

        @Override
        protected CharSequence getTitle(Message message, Message.FollowItemBundle additional_info) {
            return FollowMessageDelegate.this.context.getString(R.string.follow_message);
        }

        @Override
        protected CharSequence getDescName(Message message, Message.FollowItemBundle messageItemBundle) {
            return messageItemBundle.item==null?"":messageItemBundle.item.name;
        }

        @Override
        protected CharSequence getDescInfo(Message message, Message.FollowItemBundle messageItemBundle) {
            return FollowMessageDelegate.this.context.getString(R.string.has_new_follow_message, "");
        }

        @Override
        protected int getIconResId(Message message, Message.FollowItemBundle messageItemBundle) {
            return R.drawable.vector_message_subscribe;
        }

        @Override
        protected boolean shouldShowUnreadDot() {
            return false;
        }
    }


}

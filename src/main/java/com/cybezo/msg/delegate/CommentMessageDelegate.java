package com.cybezo.msg.delegate;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.R;
import com.cybezo.msg.view.BaseMessageItemHolder;

public class CommentMessageDelegate extends BaseMessageDelegate {


    public CommentMessageDelegate(Context context) {
        super(context);
    }

    @Override
    public BaseMessageItemHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(context, parent);
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof Message && ((Message) item).isType(MessageType.comment);
    }

    private class ViewHolder extends BaseMessageItemHolder<Message.CommentBundle> {
        private final String voiceText;
        private final String someoneAtYouText;

        public ViewHolder(Context context, ViewGroup parent) {
            super(context, parent);
            voiceText = context.getString(R.string.voice_with_bracket);
            someoneAtYouText = context.getString(R.string.someone_at_you_with_bracket);
        }

        @Override
        protected CharSequence getTitle(Message item, Message.CommentBundle info) {
            return info.item_name;
        }

        @Override
        protected CharSequence getDescName(Message item, Message.CommentBundle info) {
            if(!info.is_voice && item.getUnread_count() > 0 && SpannableHelper.containsCurrentUserMention(context, info.content)){
                return SpannableHelper.applyColorSpan(someoneAtYouText + info.user_full_name + ": ", someoneAtYouText, Color.RED);
            }else{
                return info.user_full_name + ": ";
            }
        }

        @Override
        protected CharSequence getDescInfo(Message item, Message.CommentBundle info) {
            if(info.is_voice){
                if(item.getUnread_count() > 0){
                    return SpannableHelper.applyColorSpan(voiceText, voiceText, Color.RED);
                }else {
                    return voiceText;
                }
            }else {
                return SpannableHelper.formatMentions(info.content, context.getString(R.string.all_collaber),null);
            }
        }

        @Override
        protected int getIconResId(Message item, Message.CommentBundle info) {
            return R.drawable.vector_message_comment;
        }
    }
}

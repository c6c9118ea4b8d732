package com.cybezo.msg.delegate;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;
import com.cybezo.msg.view.BaseMessageItemHolder;

public class ReviewMessageDelegate extends BaseMessageDelegate {

    @Override
    public BaseMessageItemHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(context,parent);
    }

    public ReviewMessageDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object t) {
        return t instanceof Message&&((Message)t).isType(MessageType.review)&&((Message) t).getMost_recent_message() instanceof Message.ReviewBundle;
    }


    /**
     * 审核消息
     */
    private class ViewHolder extends BaseMessageItemHolder<Message.ReviewBundle> {

        public ViewHolder(Context context, ViewGroup parent) {
            super(context, parent);
            voiceText=context.getString(R.string.voice_with_bracket);
            atYouText=context.getString(R.string.someone_at_you_with_bracket);
            currentUser= SettingProvider.getContact(context);
        }
        private final String voiceText;
        private final String atYouText;
        private final UserInfo currentUser;

        @Override
        protected CharSequence getTitle(Message message, Message.ReviewBundle additional_info) {
            return additional_info.review_name;
        }

        @Override
        protected CharSequence getDescName(Message message, Message.ReviewBundle reviewMessageInformation) {
            CharSequence prefix="";
            if(reviewMessageInformation.is_review_invitation){
                if(message.getAdditional_info()!=null&&message.getAdditional_info().review_owner_id==currentUser.getId()){
                    return prefix;
                }
                prefix=reviewMessageInformation.reviewer_full_name;
                return prefix;
            }

            //@消息，逻辑略绕
            if(reviewMessageInformation.is_voice==false&&message.getUnread_count()>0&& SpannableHelper.containsCurrentUserMention(ReviewMessageDelegate.this.context,reviewMessageInformation.content)){
                prefix=atYouText+reviewMessageInformation.reviewer_full_name+": ";
                return SpannableHelper.applyColorSpan(prefix,atYouText,Color.RED);
            }
            prefix=reviewMessageInformation.reviewer_full_name+": ";
            return prefix;
        }

        @Override
        protected CharSequence getDescInfo(Message message, Message.ReviewBundle messageItemBundle) {
            CharSequence summary;

            if(messageItemBundle.is_review_invitation){

                if(message.getAdditional_info()!=null&&message.getAdditional_info().review_owner_id==currentUser.getId()){
                    summary=ReviewMessageDelegate.this.context.getString(R.string.you_start_one_review);
                    return summary;
                }

                summary=ReviewMessageDelegate.this.context.getString(R.string.someone_invite_join_review,"");
                return summary;
            }
            if(messageItemBundle.is_voice){
                if(message.getUnread_count()>0){
                    return SpannableHelper.applyColorSpan(voiceText,voiceText,Color.RED);
                }
                return voiceText;
            }
            summary= SpannableHelper.formatMentions(messageItemBundle.content,ReviewMessageDelegate.this.context.getString(R.string.all_reviewer),null);
            return summary;
        }

        @Override
        protected int getIconResId(Message message, Message.ReviewBundle messageItemBundle) {
            return R.drawable.vector_message_review;
        }
    }
}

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

public class ReviewProcessMessageDelegate extends BaseMessageDelegate {

    @Override
    public BaseMessageItemHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(context,parent);
    }

    public ReviewProcessMessageDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object t) {
        return t instanceof Message&&((Message)t).isType(MessageType.review)&&((Message) t).getMost_recent_message() instanceof Message.ReviewProcessBundle;
    }


    /**
     * 审核消息
     */
    private class ViewHolder extends BaseMessageItemHolder<Message.ReviewProcessBundle> {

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
        protected CharSequence getTitle(Message message, Message.ReviewProcessBundle additional_info) {
            return additional_info.review_name;
        }

        @Override
        protected CharSequence getDescName(Message message, Message.ReviewProcessBundle reviewProcessInformation) {
            CharSequence prefix="";

            if(reviewProcessInformation.source==1){
                if(message.getAdditional_info()!=null&&message.getAdditional_info().review_owner_id==currentUser.getId()){
                    return prefix;
                }
                prefix=reviewProcessInformation.reviewer_full_name;
                return prefix;
            }
            //@消息，逻辑略绕
            if(reviewProcessInformation.source==5){
                if(reviewProcessInformation.is_voice==false&&message.getUnread_count()>0&& SpannableHelper.containsCurrentUserMention(ReviewProcessMessageDelegate.this.context,reviewProcessInformation.content)){
                    prefix=atYouText+reviewProcessInformation.reviewer_full_name+": ";
                    return SpannableHelper.applyColorSpan(prefix,atYouText,Color.RED);
                }else{
                    prefix=reviewProcessInformation.reviewer_full_name+": ";
                    return prefix;
                }
            }

            if(reviewProcessInformation.source==6){
                return "";
            }

            if(reviewProcessInformation.source==7){
                return "";
            }
            return reviewProcessInformation.reviewer_full_name;
        }

        @Override
        protected CharSequence getDescInfo(Message message, Message.ReviewProcessBundle reviewProcessInformation) {
            CharSequence summary;
            if(reviewProcessInformation.source==1){
                if(message.getAdditional_info()!=null&&message.getAdditional_info().review_owner_id==currentUser.getId()){
                    summary=ReviewProcessMessageDelegate.this.context.getString(R.string.you_start_one_review);
                    return summary;
                }

                summary=ReviewProcessMessageDelegate.this.context.getString(R.string.someone_invite_join_review,"");
                return summary;
            }
            if(reviewProcessInformation.source==5){
                if(reviewProcessInformation.is_voice){
                    if(message.getUnread_count()>0){
                        return SpannableHelper.applyColorSpan(voiceText,voiceText,Color.RED);
                    }
                    return voiceText;
                }
                summary= SpannableHelper.formatMentions(reviewProcessInformation.content,ReviewProcessMessageDelegate.this.context.getString(R.string.all_reviewer),null);
                return summary;
            }

            if(reviewProcessInformation.source==6){
                return  ReviewProcessMessageDelegate.this.context.getString(R.string.review_passed);
            }

            if(reviewProcessInformation.source==7){
                return  ReviewProcessMessageDelegate.this.context.getString(R.string.review_not_passed);
            }

            if(reviewProcessInformation.source==8){
                return  ReviewProcessMessageDelegate.this.context.getString(R.string.review_close_by_someone,"");
            }

            if(reviewProcessInformation.source==9){
                return  ReviewProcessMessageDelegate.this.context.getString(R.string.review_return_by_someone,"");
            }
            return "";
        }

        @Override
        protected int getIconResId(Message message, Message.ReviewProcessBundle messageItemBundle) {
            return R.drawable.vector_message_review;
        }
    }
}

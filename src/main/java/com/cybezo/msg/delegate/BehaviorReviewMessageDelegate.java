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

public class BehaviorReviewMessageDelegate extends BaseMessageDelegate {


    public BehaviorReviewMessageDelegate(Context context) {
        super(context);
    }

    @Override
    public BaseMessageItemHolder createViewHolder(ViewGroup parent) {
        return new ViewHolder(context, parent);
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof Message && ((Message) item).isType(MessageType.behavior_review);
    }

    private class ViewHolder extends BaseMessageItemHolder<Message.BehaviorReviewBundle> {

        private final String voiceText;

        private final String someoneAtYouText;

        private final UserInfo contact;

        public ViewHolder(Context context, ViewGroup parent) {
            super(context, parent);
            voiceText = context.getString(R.string.voice_with_bracket);
            someoneAtYouText = context.getString(R.string.someone_at_you_with_bracket);
            contact = SettingProvider.getContact(context);
        }

        @Override
        protected CharSequence getTitle(Message item, Message.BehaviorReviewBundle info) {
            return info.review_name;
        }

        @Override
        protected CharSequence getDescName(Message item, Message.BehaviorReviewBundle info) {
            if (info.source == 1) {
                if (item.getAdditional_info() == null || item.getAdditional_info().review_owner_id != contact.getId()) {
                    //from others , show name
                    return info.reviewer_full_name;
                } else {
                    //from yourself, not show anything
                    return "";
                }
            } else if (info.source == 5) {
                if (!info.is_voice && item.getUnread_count() > 0 && SpannableHelper.containsCurrentUserMention(context, info.content)) {
                    return SpannableHelper.applyColorSpan(someoneAtYouText + info.reviewer_full_name + ": ", someoneAtYouText, Color.RED);
                } else {
                    return info.reviewer_full_name + ": ";
                }
            } else if (info.source == 6) {
                return "";
            } else if (info.source == 7) {
                return "";
            } else {
                return info.reviewer_full_name;
            }
        }

        @Override
        protected CharSequence getDescInfo(Message item, Message.BehaviorReviewBundle info) {
            if (info.source == 1) {
                if(item.getAdditional_info() == null || item.getAdditional_info().review_owner_id != contact.getId()) {
                    switch (info.behavior_type) {
                        case 1:
                            return context.getString(R.string.someone_invite_join_behavior_review_move, "");
                        case 2:
                            return context.getString(R.string.someone_invite_join_behavior_review_copy, "");
                        case 3:
                            return context.getString(R.string.someone_invite_join_behavior_review_share, "");
                        case 4:
                            return context.getString(R.string.someone_invite_join_behavior_review_download, "");
                    }
                } else {
                    return context.getString(R.string.you_start_one_behavior_review);
                }
            } else if (info.source == 5) {
                if (info.is_voice) {
                    if (item.getUnread_count() > 0) {
                        return SpannableHelper.applyColorSpan(voiceText, voiceText, Color.RED);
                    } else {
                        return voiceText;
                    }
                } else {
                    return SpannableHelper.formatMentions(info.content, context.getString(R.string.all_approver), null);
                }

            } else if (info.source == 6) {
                return context.getString(R.string.behavior_review_passed);

            } else if (info.source == 7) {
                return context.getString(R.string.behavior_review_not_passed);
            } else if (info.source == 8) {
                return context.getString(R.string.behavior_review_close_by_someone, "");
            }
            return "";
        }

        @Override
        protected int getIconResId(Message item, Message.BehaviorReviewBundle info) {
            return R.drawable.vector_message_approve;
        }

    }
}

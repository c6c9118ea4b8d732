/*
 * Fills one search-result row (icon, title, a description line and a relative date) from a
 * search-hit message, choosing what to show by the message's runtime subtype. bind hands the
 * message to one private binder per subtype. Each binder prefers fields whose text carries the
 * <matchedKeywords>…</matchedKeywords> tags, tested by hasKeywordMarkup, and falls back to the
 * message's most_recent_message data. bind then hides the unread indicators and the mark-as-read
 * button and writes the date. setSwipeMenuListener wires the delete and mark-as-read buttons so
 * that the swipe menu is closed before the caller's listener runs, and the holder hands one shared
 * drawable to the list's divider decoration.
 */
package com.cybezo.msg.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.R;
import com.cybezo.widget.view.DotView;
import com.cybezo.widget.view.SwipeMenuLayout;

/**
 * Holds the views of one recycled row. The constructor looks up every child view and loads the
 * resource strings and the drawable once, so each bind call only writes text and images into views
 * already found.
 */
public class MessageSearchItemHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    Context context;
    SwipeMenuLayout swipeMenuLayout;
    /**
     * Joins a person's name to the text after it, so "name" and "content" become "name: content".
     * The voice, comment and review-result lines all use it.
     */
    private String separator = ": ";
    private ImageView icon;
    private TextView title, datetime, descName, descInfo;
    private View markAsReadButton;
    private View deleteButton;
    private DotView unreadCountView;
    private View unreadTipView;
    /**
     * Parsed once when the class loads and shared by all holders. It is the color span laid over
     * the voice label in voice-message descriptions.
     */
    private static final int highlightColor = Color.parseColor("#fff9b4");

    /**
     * Loaded in the constructor. It serves both as the text appended after the separator and as
     * the substring the color span is applied to, so both uses must stay the same string.
     */
    private String voiceText;

    /**
     * Loaded once per holder and returned for every position by getDividerDrawable.
     */
    private Drawable dividerDrawable;

    /**
     * Stores the context for the later getString calls. Each findViewById result is cast, so the
     * row layout must contain these ids with matching view types or construction fails.
     * swipeMenuLayout is used at once, so it must exist. datetime is null-checked in bind, so a
     * layout may leave it out.
     */
    public MessageSearchItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        swipeMenuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipe_menu_layout);
        icon = (ImageView) itemView.findViewById(R.id.icon);
        title = (TextView) itemView.findViewById(R.id.title);
        datetime = (TextView) itemView.findViewById(R.id.datetime);
        descName = (TextView) itemView.findViewById(R.id.desc_name);
        descInfo = (TextView) itemView.findViewById(R.id.desc_info);
        markAsReadButton = itemView.findViewById(R.id.btn_mark_as_read);
        deleteButton = itemView.findViewById(R.id.btn_delete);

        unreadCountView = (DotView) itemView.findViewById(R.id.unread_count_text);
        unreadTipView = itemView.findViewById(R.id.unread_tip);

        // Swiping is turned off when the row is built. The menu buttons still get listeners in
        // setSwipeMenuListener.
        swipeMenuLayout.setSwipeEnable(false);
        // Fetched once so the binders do not call getString for each row.
        voiceText = context.getString(R.string.voice_with_bracket);

        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.msg_item_divider_list);
    }

    /**
     * A null message changes nothing, so the recycled row keeps whatever it showed before. The
     * first instanceof that matches picks the binder.
     */
    public void bind(MessageSearch.BaseMessage message) {
        if (message != null) {
            if (message instanceof MessageSearch.ReviewMessage) {
                bindReviewMessage((MessageSearch.ReviewMessage) message);
            } else if (message instanceof MessageSearch.ReviewProcessMessage) {
                bindReviewProcessMessage((MessageSearch.ReviewProcessMessage) message);
            } else if (message instanceof MessageSearch.ShareMessage) {
                bindShareMessage((MessageSearch.ShareMessage) message);
            } else if (message instanceof MessageSearch.CommentMessage) {
                bindCommentMessage((MessageSearch.CommentMessage) message);
            } else if (message instanceof MessageSearch.CollabMessage) {
                bindCollabMessage((MessageSearch.CollabMessage) message);
            } else if (message instanceof MessageSearch.CollectionMessage) {
                bindCollectionMessage((MessageSearch.CollectionMessage) message);
            } else if (message instanceof MessageSearch.BehaviorReviewMessage) {
                bindBehaviorReviewMessage((MessageSearch.BehaviorReviewMessage) message);
            } else {
                // An unmatched subtype only gets this icon. Title and description are left as the
                // recycled view already had them.
                icon.setImageResource(R.drawable.vector_message_collaboration);
            }
            // In search results these views are hidden on every non-null bind, whatever the
            // message's unread count, after the subtype binder has run.
            unreadCountView.setVisibility(View.GONE);
            unreadTipView.setVisibility(View.GONE);
            markAsReadButton.setVisibility(View.GONE);
            // The date is skipped when the layout has no datetime view.
            if (datetime != null)
                datetime.setText(TimeUtils.formatRelativeDate(context.getResources(), message.getModified_at()));
        }
    }

    /**
     * Each call replaces both click listeners and captures this message. It should therefore be
     * called on every bind, or clicks will report the message of an earlier binding. With a null
     * listener the clicks do nothing and the menu stays as it is.
     */
    public void setSwipeMenuListener(final MessageSearch.BaseMessage message,
                                     final OnSwipeMenuClickListener<MessageSearch.BaseMessage> listener) {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null)
                    swipeMenuLayout.closeMenu(new Runnable() {
                        @Override
                        public void run() {
                            // The action is named by its localized label and the position argument
                            // is always 0. A receiver tells delete from mark-as-read by comparing
                            // against the same string resource.
                            listener.onSwipeMenuClick(view, context.getString(R.string.delete), message, 0);
                        }
                    });
            }
        });

        markAsReadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (listener != null)
                    swipeMenuLayout.closeMenu(new Runnable() {
                        @Override
                        public void run() {
                            // Same pattern as delete, with the mark-as-read label.
                            listener.onSwipeMenuClick(view, context.getString(R.string.mark_as_read), message, 0);
                        }
                    });
            }
        });
    }

    private void bindReviewMessage(MessageSearch.ReviewMessage reviewMessage) {

        icon.setImageResource(R.drawable.vector_message_review);

        String mainText = "";
        // Only the first info entry is looked at, even when the list holds several.
        if (reviewMessage.message_review_info != null && reviewMessage.message_review_info.size() > 0) {
            // 标题命中
            MessageSearch.ReviewMessage.ReviewMessageInfo info = reviewMessage.message_review_info.get(0);
            if (info != null)
                mainText = info.review_info_name;
        }
        // 如果标题未命中
        if (TextUtils.isEmpty(mainText)) {
            // TextUtils.isEmpty is also true for null, so a null info name falls back here too.
            mainText = reviewMessage.name;
        }

        // Tagged text goes through setHighlightText and untagged text is set plainly. The other
        // binders follow the same pattern.
        if (hasKeywordMarkup(mainText))
            SpannableHelper.setHighlightText(title, mainText);
        else title.setText(mainText);

        // 首先查看评论是否命中 如果命中则显示评论 否则走下面
        if (reviewMessage.message_review_comment != null && reviewMessage.message_review_comment.size() > 0) {
            if (reviewMessage.message_review_comment.size() > 1)
                descName.setText(String.format("<matchedKeywords>%s</matchedKeywords>",
                        context.getString(R.string.msg_search_review_reply_count,
                        reviewMessage.message_review_comment.size())));
            else {
                // 只有单个 回复的人: 内容
                MessageSearch.ReviewMessage.ReviewMessageComment comment = reviewMessage.message_review_comment.get(0);
                // A null comment content sets nothing here, so descName keeps its earlier text
                // until the final pass.
                if (comment.review_comment_content != null) {
                    String contentText = comment.review_comment_user_name + separator + comment.review_comment_content;
                    // The all-reviewer label and a grey color are passed along with the "user:
                    // content" text, for example "name: text".
                    SpannableHelper.setMentionText(descName, contentText,
                            context.getString(R.string.all_reviewer),
                            Color.parseColor("#ff9e9e9e"));
                }
            }
        } else { // 如果不在评论里面 看评审消息是否命中
            // Collects only the parts that carry markup. The sender part is added only when the
            // inviter's name is tagged. Each target-user part is preceded by two spaces, which the
            // final trim removes when no sender was added.
            StringBuilder stringBuilder = new StringBuilder();
            String sender = "";
            if (reviewMessage.inviter != null)
                sender = reviewMessage.inviter.getName();
            if (hasKeywordMarkup(sender))
                stringBuilder.append(context.getString(R.string.review_sender_with_colon, sender));
            // 评审对象
            if (reviewMessage.message_review_user != null && reviewMessage.message_review_user.size() > 0) {
                // Each tagged user name is appended with two trailing spaces, and untagged names
                // are skipped. With one tagged name and one plain name the result is the tagged
                // name plus "  ", which trim reduces to that name alone.
                StringBuilder builder = new StringBuilder();
                for (MessageSearch.ReviewMessage.ReviewMessageUser user : reviewMessage.message_review_user) {
                    if (user.review_user_name != null) {
                        if (hasKeywordMarkup(user.review_user_name)) {
                            builder.append(user.review_user_name);
                            builder.append("  ");
                        }
                    }
                }
                String usersStr = builder.toString();
                if (!TextUtils.isEmpty(usersStr.trim())) {
                    stringBuilder.append("  ");
                    stringBuilder.append(context.getString(R.string.review_target_user_with_colon, usersStr.trim()));
                }
            }
            // Review items are consulted only when neither the sender nor any target user matched.
            if (TextUtils.isEmpty(stringBuilder.toString().trim()) && reviewMessage.message_review_item != null
                    && reviewMessage.message_review_item.size() > 0) {
                if (reviewMessage.message_review_item.size() > 1) {
                    // More than one item shows a tagged count. A single item is added only when
                    // its name itself is tagged.
                    stringBuilder.append(String.format("<matchedKeywords>%s</matchedKeywords>", String.format(context.getString(R.string.related_files_with_counts), reviewMessage.message_review_item.size())));
                } else {
                    MessageSearch.ReviewMessage.ReviewMessageItem item = reviewMessage.message_review_item.get(0);
                    if (item != null)
                        if (hasKeywordMarkup(item.review_item_name))
                            stringBuilder.append(item.review_item_name);
                }
            }

            // Nothing matched, so the line falls back to the most recent activity.
            if (TextUtils.isEmpty(stringBuilder.toString().trim())) {
                Message.ReviewBundle most_recent_message = reviewMessage.most_recent_message;
                if (most_recent_message.is_review_invitation) {
                    // Compares the signed-in contact's id with the inviter's id. When inviter is
                    // null the other-person string is used with sender left as "".
                    if (reviewMessage.inviter != null && SettingProvider.getContact(context).getId() == reviewMessage.inviter.getId()) {
                        descName.setText(R.string.you_start_one_review);
                    } else {
                        descName.setText(context.getString(R.string.someone_invite_join_review, sender));
                    }
                } else {
                    if (most_recent_message.is_voice) {
                        // Only the voice label inside "name: voiceText" receives the highlight
                        // color span.
                        SpannableHelper.setColorSpanText(descName, voiceText, most_recent_message.reviewer_full_name +
                                separator + voiceText, highlightColor);
                    } else
                        SpannableHelper.setMentionText(descName, most_recent_message.reviewer_full_name +
                                        separator + most_recent_message.content,
                                context.getString(R.string.all_reviewer),
                                Color.parseColor("#ff9e9e9e"));
                }
            } else descName.setText(stringBuilder.toString().trim());
        }
        // Runs on whatever text the branches above produced. It is the step that turns the tagged
        // count strings into highlighted text.
        SpannableHelper.setHighlightText(descName, descName.getText().toString());
    }

    // 审批流程消息
    private void bindReviewProcessMessage(MessageSearch.ReviewProcessMessage feedMessage) {
        icon.setImageResource(R.drawable.vector_message_review);
        Message.ReviewProcessBundle most_recent_message = feedMessage.most_recent_message;

        boolean isTitleSetted = false;
        boolean isDescSetted = false;

        MessageSearch.ReviewProcessMessage.Hint hint = feedMessage.message_review;
        if (hint != null) {
            // Unlike the review binder, these checks test for non-empty text, not for the tags.
            if (!TextUtils.isEmpty(hint.review_info_name)) {
                SpannableHelper.setHighlightText(title, hint.review_info_name);
                isTitleSetted = true;
            }
            String desc = "";
            // Only the first non-empty field wins, checked in this order: sender, serial number,
            // item names, remark.
            if (!TextUtils.isEmpty(hint.review_info_user_name_ik)) {
                desc = context.getString(R.string.review_sender_with_colon, hint.review_info_user_name_ik);
                isDescSetted = true;
            } else if (!TextUtils.isEmpty(hint.review_info_serial_number_s)) {
                desc = context.getString(R.string.serial_number_with_colon, hint.review_info_serial_number_s);
                isDescSetted = true;
            } else if (!CollectionUtils.isEmpty(hint.review_item_names)) {
                int size = hint.review_item_names.size();
                // A single item shows its own name. Several items show a count string wrapped in
                // the tags, so setHighlightText marks the whole count.
                desc = size > 1
                        ? String.format("<matchedKeywords>%s</matchedKeywords>", context.getString(R.string.related_files_with_counts, size))
                        : hint.review_item_names.get(0);
                isDescSetted = true;
            } else if (!TextUtils.isEmpty(hint.review_info_description)) {
                desc = context.getString(R.string.review_remark_with_colon, hint.review_info_description);
                isDescSetted = true;
            }
            if (isDescSetted) {
                SpannableHelper.setHighlightText(descName, desc);
            }
        }

        if (!isTitleSetted) {
            title.setText(most_recent_message.review_name);
        }

        if (!isDescSetted) {
            CharSequence desc = "";
            // source values 1, 5, 6, 7, 8 and 9 each pick a string. Any other value leaves the
            // description as "".
            if (most_recent_message.source == 1) {
                desc = context.getString(R.string.someone_invite_join_review, most_recent_message.reviewer_full_name);
            } else if (most_recent_message.source == 5) {
                if (most_recent_message.is_voice) {
                    desc = most_recent_message.reviewer_full_name + separator + voiceText;
                    // The voice label is colored only while the message has unread entries.
                    // Otherwise the plain "name: voiceText" string is shown.
                    if (feedMessage.getUnReadCount() > 0)
                        desc = SpannableHelper.applyColorSpan(desc, voiceText, highlightColor);
                } else {
                    // Text comments are run through formatMentions with the all-reviewer label and
                    // a null color argument, and the result keeps its spans because desc is a
                    // CharSequence.
                    desc = SpannableHelper.formatMentions(most_recent_message.reviewer_full_name +
                            separator + most_recent_message.content, context.getString(R.string.all_reviewer), null);
                }
            } else if (most_recent_message.source == 6) {
                desc = most_recent_message.reviewer_full_name + separator + context.getString(R.string.review_passed);
            } else if (most_recent_message.source == 7) {
                desc = most_recent_message.reviewer_full_name + separator + context.getString(R.string.review_not_passed);
            } else if (most_recent_message.source == 8) {
                desc = context.getString(R.string.review_close_by_someone, most_recent_message.reviewer_full_name);
            } else if (most_recent_message.source == 9) {
                desc = context.getString(R.string.review_return_by_someone, most_recent_message.reviewer_full_name);
            }
            // setText is used here instead of setHighlightText, so any spans built above stay on
            // the text.
            descName.setText(desc);
        }
    }


    /**
     * Returns its argument, which bind ignores. Title handling follows the review binder. The
     * description shows matched comments first and falls back to the most recent comment.
     */
    private MessageSearch.BaseMessage bindCommentMessage(MessageSearch.CommentMessage commentMessage) {

        icon.setImageResource(R.drawable.vector_message_comment);

        if (hasKeywordMarkup(commentMessage.item_name))
            SpannableHelper.setHighlightText(title, commentMessage.item_name);
        else title.setText(commentMessage.item_name);

        // 如果评论命中
        if (commentMessage.message_comments != null && commentMessage.message_comments.size() > 0) {
            if (commentMessage.message_comments.size() > 1)
                // 相关评论 >N>
                descName.setText(String.format("<matchedKeywords>%s</matchedKeywords>", String.format(context.getString(R.string.relevant_comments_with_counts),
                        commentMessage.message_comments.size())));
            else {
                MessageSearch.CommentMessage.CommentMessageReply comment = commentMessage.message_comments.get(0);
                String content = comment.message_comment_content;
                String name = comment.user_full_name;
                // The public name replaces the full name only when the public name carries the
                // tags.
                if (hasKeywordMarkup(comment.message_comment_user_public_name))
                    name = comment.message_comment_user_public_name;
                SpannableHelper.setMentionText(descName, name + separator + content,
                        context.getString(R.string.all_collaber), Color.parseColor("#ff9e9e9e"));
            }
        } else {
            // No matched comments, so the most recent comment is shown. Voice comments color only
            // the voice label.
            Message.CommentBundle recentMessage = commentMessage.most_recent_message;
            if (recentMessage.is_voice) {
                SpannableHelper.setColorSpanText(descName, voiceText,
                        recentMessage.user_full_name + separator + voiceText, highlightColor);
            } else {
                descName.setText(recentMessage.user_full_name + separator + recentMessage.content);
                SpannableHelper.setMentionText(descName, recentMessage.user_full_name +
                                separator + recentMessage.content,
                        context.getString(R.string.all_collaber),
                        Color.parseColor("#ff9e9e9e"));
            }
        }
        // Final highlight pass over the text set by any branch above.
        SpannableHelper.setHighlightText(descName, descName.getText().toString());
        return commentMessage;
    }

    /**
     * The title comes from the shared item's name. The description prefers a tagged sender name,
     * then a tagged share description, and otherwise uses the same sender-based template as the
     * tagged-sender case.
     */
    private MessageSearch.BaseMessage bindShareMessage(MessageSearch.ShareMessage shareMessage) {

        icon.setImageResource(R.drawable.vector_message_share);

        String desc = "";

        String sender_name = shareMessage.message_share_link_sender_name;
        // A type id starting with "file" selects the file strings; any other value selects the
        // folder strings.
        String type = shareMessage.message_share_link_typed_item_id;

        if (hasKeywordMarkup(shareMessage.message_share_link_item_name))
            SpannableHelper.setHighlightText(title, shareMessage.message_share_link_item_name);
        else title.setText(shareMessage.message_share_link_item_name);

        // 如果人命中
        if (hasKeywordMarkup(sender_name)) {
            // source 2 and 4 give the same strings for files and folders, while 1 and every other
            // value give the plain share string. For example, a type starting with "file" with
            // source 2 gives someone_reopen_the_share.
            if (type.startsWith("file")) { // 文件
                if (shareMessage.most_recent_message.source == 1) {
                    desc = context.getString(R.string.someone_share_file_to_you_1, sender_name);
                } else if (shareMessage.most_recent_message.source == 2) {
                    desc = context.getString(R.string.someone_reopen_the_share, sender_name);
                } else if (shareMessage.most_recent_message.source == 4) {
                    desc = context.getString(R.string.someone_update_the_msg_for_share, sender_name);
                } else {
                    desc = context.getString(R.string.someone_share_file_to_you_1, sender_name);
                }
            } else { // 目录
                if (shareMessage.most_recent_message.source == 1) {
                    desc = context.getString(R.string.someone_share_folder_to_you_1, sender_name);
                } else if (shareMessage.most_recent_message.source == 2) {
                    desc = context.getString(R.string.someone_reopen_the_share, sender_name);
                } else if (shareMessage.most_recent_message.source == 4) {
                    desc = context.getString(R.string.someone_update_the_msg_for_share, sender_name);
                } else {
                    desc = context.getString(R.string.someone_share_folder_to_you_1, sender_name);
                }
            }
            // 如果分享文字命中
        } else if (hasKeywordMarkup(shareMessage.message_share_link_description)) {
            desc = context.getString(R.string.message_someone_something, sender_name, shareMessage.message_share_link_description);
        } else {
            // 兜底: 人物和分享文字均未命中
            if (type.startsWith("file")) { // 文件
                if (shareMessage.most_recent_message.source == 1) {
                    desc = context.getString(R.string.someone_share_file_to_you_1, sender_name);
                } else if (shareMessage.most_recent_message.source == 2) {
                    desc = context.getString(R.string.someone_reopen_the_share, sender_name);
                } else if (shareMessage.most_recent_message.source == 4) {
                    desc = context.getString(R.string.someone_update_the_msg_for_share, sender_name);
                } else {
                    desc = context.getString(R.string.someone_share_file_to_you_1, sender_name);
                }
            } else { // 目录
                if (shareMessage.most_recent_message.source == 1) {
                    desc = context.getString(R.string.someone_share_folder_to_you_1, sender_name);
                } else if (shareMessage.most_recent_message.source == 2) {
                    desc = context.getString(R.string.someone_reopen_the_share, sender_name);
                } else if (shareMessage.most_recent_message.source == 4) {
                    desc = context.getString(R.string.someone_update_the_msg_for_share, sender_name);
                } else {
                    desc = context.getString(R.string.someone_share_folder_to_you_1, sender_name);
                }
            }
        }
        SpannableHelper.setHighlightText(descName, desc);
        return shareMessage;
    }

    /**
     * Returns its argument, which bind ignores. The collaboration type is read from
     * most_recent_message and stays "" when that is null. The type is compared case-insensitively,
     * so "GROUP" also selects the group strings.
     */
    private MessageSearch.BaseMessage bindCollabMessage(MessageSearch.CollabMessage collabMessage) {

        icon.setImageResource(R.drawable.vector_message_collaboration);

        String desc = "";

        String sender_name = collabMessage.message_collab_sender_name;
        String group_name = collabMessage.message_collab_group_name;

        if (hasKeywordMarkup(collabMessage.message_collab_item_name))
            SpannableHelper.setHighlightText(title, collabMessage.message_collab_item_name);
        else title.setText(collabMessage.message_collab_item_name);

        String collabType = "";
        if (collabMessage.most_recent_message != null)
            try {
                collabType = collabMessage.most_recent_message.collab_type;
            } catch (Exception e) {
                e.printStackTrace();
            }
        // The default description: group and department types use two-argument templates with the
        // group name, and any other type uses the sender-only template.
        String description = "group".equalsIgnoreCase(collabType) ?
                context.getString(R.string.collab_title_info_group, sender_name, group_name) :
                "department".equalsIgnoreCase(collabType) ?
                        context.getString(R.string.collab_title_info_department, sender_name, group_name)
                        : context.getString(R.string.collab_title_info, sender_name);

        // 群组名命中
        if (hasKeywordMarkup(group_name)) {
            // A tagged group name switches to the invited-group or invited-department string. For
            // other types the default description is used even though the name matched.
            desc = "group".equalsIgnoreCase(collabType) ? context.getString(R.string.invited_group_name, group_name) :
                    "department".equalsIgnoreCase(collabType) ? context.getString(R.string.invited_department_name, group_name) : description;
            // 邀请信息命中
        } else if (hasKeywordMarkup(collabMessage.message_collab_invitation_message)) {
            // A tagged invitation message is shown together with the sender name in one template.
            desc = context.getString(R.string.message_someone_something, sender_name, collabMessage.message_collab_invitation_message);
        } else {
            desc = description;
        }
        SpannableHelper.setHighlightText(descName, desc);
        return collabMessage;
    }


    /**
     * Both message_process_collection and most_recent_message are dereferenced without checks, so
     * a collection hit needs both. The title prefers the tagged process name.
     */
    private void bindCollectionMessage(MessageSearch.CollectionMessage collectionMessage) {

        icon.setImageResource(R.drawable.vector_message_collection);

        String desc = null;

        boolean isTitleSetted = false;

        if (hasKeywordMarkup(collectionMessage.message_process_collection.message_process_name_ik)) {
            SpannableHelper.setHighlightText(title, collectionMessage.message_process_collection.message_process_name_ik);
            isTitleSetted = true;
        }

        if (!isTitleSetted)
            title.setText(collectionMessage.most_recent_message.process_name);

        // Description priority: user name, then serial number, then description, each taken when
        // non-empty. After that it falls back to an actor name chosen by message type.
        if (!TextUtils.isEmpty(collectionMessage.message_process_collection.message_process_user_name_ik)) {
            desc = context.getString(R.string.collection_process_name_with_colon, collectionMessage.message_process_collection.message_process_user_name_ik);
        } else if (!TextUtils.isEmpty(collectionMessage.message_process_collection.message_process_serial_number_s)) {
            desc = context.getString(R.string.serial_number_with_colon, collectionMessage.message_process_collection.message_process_serial_number_s);
        } else if (!TextUtils.isEmpty(collectionMessage.message_process_collection.message_process_description_ik)) {
            desc = context.getString(R.string.collection_desc_with_colon, collectionMessage.message_process_collection.message_process_description_ik);
        } else {
            String actor_name;
            // Process-collection messages take the actor from process_user_name and other
            // collection messages from actor_name.
            if (collectionMessage.getMessageType() == MessageType.process_collection) {
                actor_name = collectionMessage.most_recent_message.process_user_name;
            } else {
                actor_name = collectionMessage.most_recent_message.actor_name;
            }
            // Only source values 1, 2 and 3 produce text. Any other value leaves desc null when it
            // reaches setHighlightText.
            if (collectionMessage.most_recent_message.source == 1) {
                desc = context.getString(R.string.invite_join_collection, actor_name);
            } else if (collectionMessage.most_recent_message.source == 2) {
                desc = context.getString(R.string.reopen_collection, actor_name);
            } else if (collectionMessage.most_recent_message.source == 3) {
                desc = context.getString(R.string.upload_file, actor_name);
            }
        }
        SpannableHelper.setHighlightText(descName, desc);
    }

    /**
     * Same flow as the review-process binder, but the hint supplies only a sender or a serial
     * number. Any other hint content falls through to the most-recent-message text.
     */
    private void bindBehaviorReviewMessage(MessageSearch.BehaviorReviewMessage feedMessage) {
        icon.setImageResource(R.drawable.vector_message_approve);
        Message.BehaviorReviewBundle most_recent_message = feedMessage.most_recent_message;

        boolean isTitleSetted = false;
        boolean isDescSetted = false;

        MessageSearch.BehaviorReviewMessage.Hint hint = feedMessage.message_behavior_review;
        if (hint != null) {
            if (!TextUtils.isEmpty(hint.review_info_name)) {
                SpannableHelper.setHighlightText(title, hint.review_info_name);
                isTitleSetted = true;
            }
            String desc = "";
            if (!TextUtils.isEmpty(hint.review_info_user_name_ik)) {
                desc = context.getString(R.string.behavior_review_sender_with_colon, hint.review_info_user_name_ik);
                isDescSetted = true;
            } else if (!TextUtils.isEmpty(hint.review_info_serial_number_s)) {
                desc = context.getString(R.string.serial_number_with_colon, hint.review_info_serial_number_s);
                isDescSetted = true;
            }
            if (isDescSetted) {
                SpannableHelper.setHighlightText(descName, desc);
            }
        }

        if (!isTitleSetted) {
            title.setText(most_recent_message.review_name);
        }

        if (!isDescSetted) {
            CharSequence desc = "";
            if (most_recent_message.source == 1) {
                // 行为类型: 1 移动, 2 复制, 3 分享, 4 下载
                switch (most_recent_message.behavior_type) {
                    case 1:
                        desc = context.getString(R.string.someone_invite_join_behavior_review_move, most_recent_message.reviewer_full_name);
                        break;
                    case 2:
                        desc = context.getString(R.string.someone_invite_join_behavior_review_copy, most_recent_message.reviewer_full_name);
                        break;
                    case 3:
                        desc = context.getString(R.string.someone_invite_join_behavior_review_share, most_recent_message.reviewer_full_name);
                        break;
                    case 4:
                        desc = context.getString(R.string.someone_invite_join_behavior_review_download, most_recent_message.reviewer_full_name);
                        break;
                }
            } else if (most_recent_message.source == 5) {
                // Voice handling mirrors the review-process binder: the label is colored only
                // while unread entries exist. Text uses formatMentions with the all-approver
                // label.
                if (most_recent_message.is_voice) {
                    desc = most_recent_message.reviewer_full_name + separator + voiceText;
                    if (feedMessage.getUnReadCount() > 0)
                        desc = SpannableHelper.applyColorSpan(desc, voiceText, highlightColor);
                } else {
                    desc = SpannableHelper.formatMentions(most_recent_message.reviewer_full_name +
                            separator + most_recent_message.content, context.getString(R.string.all_approver), null);
                }
            } else if (most_recent_message.source == 6) {
                // The passed and not-passed strings take no name argument, unlike the
                // review-process versions.
                desc = context.getString(R.string.behavior_review_passed);
            } else if (most_recent_message.source == 7) {
                desc = context.getString(R.string.behavior_review_not_passed);
            } else if (most_recent_message.source == 8) {
                desc = context.getString(R.string.behavior_review_close_by_someone, most_recent_message.reviewer_full_name);
            }
            // Any source other than 1, 5, 6, 7 or 8 shows "".
            descName.setText(desc);
        }
    }

    /**
     * True only when both the opening and the closing tag occur somewhere in the string; their
     * order is not checked. "<matchedKeywords>x</matchedKeywords>" gives true, while null or text
     * with only the opening tag gives false.
     */
    private boolean hasKeywordMarkup(String s) {
        return s != null && s.contains("<matchedKeywords>")
                && s.contains("</matchedKeywords>");
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        return dividerDrawable;
    }
}

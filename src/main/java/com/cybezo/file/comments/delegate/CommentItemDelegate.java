package com.cybezo.file.comments.delegate;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.base.framework.view.CircleHeadView;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.comments.TextReplaceSpan;
import com.cybezo.file.comments.UnreadTipPresenter;
import com.cybezo.file.comments.media.VoicePlayPresenter;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class CommentItemDelegate extends ListAdapterDelegate<Comment> {
    private static final Pattern MENTION = Pattern.compile("@\\[(.+?)(\\d*?):(.+?)\\]", Pattern.CASE_INSENSITIVE);

    private final Context context;
    private ItemClickListener<Contact> contactClickListener;
    private ItemClickListener<Comment> commentClickListener;
    private ItemClickListener<Comment> commentLongClickListener;
    private OnSwipeMenuClickListener<Comment> swipeMenuClickListener;
    private VoicePlayPresenter voicePlayPresenter;
    private UnreadTipPresenter unreadTipPresenter;

    public CommentItemDelegate(Context context) {
        this.context = context;
    }

    protected abstract boolean canDelete(Comment comment);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SwipeViewHolder(context, parent, new CommentHolder(LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false)));
    }

    @Override
    protected RecyclerView.ViewHolder getContentHolder(RecyclerView.ViewHolder holder) {
        return holder instanceof SwipeViewHolder ? ((SwipeViewHolder) holder).contentHolder : holder;
    }

    @Override
    protected void onBindViewHolder(final Comment comment, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
        boolean deletable = swipeMenuClickListener != null && canDelete(comment);
        swipeViewHolder.setSwipeEnabled(deletable);
        if (deletable) {
            swipeViewHolder.setMenuItems(createMenuItems());
            swipeViewHolder.setOnMenuClickListener(comment, swipeMenuClickListener);
        }
        final CommentHolder commentHolder = (CommentHolder) swipeViewHolder.contentHolder;
        commentHolder.bind(comment);

        View.OnClickListener contactClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactClickListener != null && comment.user != null) {
                    contactClickListener.onItemClick(v, comment.user, position);
                }
            }
        };
        commentHolder.headView.setOnClickListener(contactClick);
        commentHolder.nameView.setOnClickListener(contactClick);
        commentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentClickListener != null) {
                    commentClickListener.onItemClick(v, comment, position);
                }
            }
        });
        View.OnLongClickListener longClick = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (commentLongClickListener != null) {
                    commentLongClickListener.onItemClick(v, comment, position);
                    return true;
                }
                return false;
            }
        };
        commentHolder.itemView.setOnLongClickListener(longClick);
        commentHolder.contentView.setOnLongClickListener(longClick);
        commentHolder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentHolder.itemView.performClick();
            }
        });
        commentHolder.voiceArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voicePlayPresenter != null) {
                    voicePlayPresenter.play(comment, commentHolder.voicePlayView);
                }
            }
        });
        if (voicePlayPresenter != null && commentHolder.isVoice) {
            voicePlayPresenter.refreshPlayingView(comment, commentHolder.voicePlayView);
        }
        if (comment.isUnread() && unreadTipPresenter != null) {
            unreadTipPresenter.onUnreadTipShown(comment);
        }
    }

    private List<MenuItemBean> createMenuItems() {
        Resources resources = context.getResources();
        List<MenuItemBean> items = new ArrayList<>();
        items.add(new MenuItemBean(context.getString(R.string.delete))
                .setTextColor(resources.getColor(R.color.white))
                .setBgColor(resources.getColor(R.color.swipe_button_bg_delete)));
        return items;
    }

    public void setContactClickListener(ItemClickListener<Contact> contactClickListener) {
        this.contactClickListener = contactClickListener;
    }

    public void setItemClickListener(ItemClickListener<Comment> itemClickListener) {
        this.commentClickListener = itemClickListener;
    }

    public void setItemLongClickListener(ItemClickListener<Comment> itemLongClickListener) {
        this.commentLongClickListener = itemLongClickListener;
    }

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<Comment> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    public void setVoicePlayPresenter(VoicePlayPresenter voicePlayPresenter) {
        this.voicePlayPresenter = voicePlayPresenter;
    }

    public void setUnreadTipPresenter(UnreadTipPresenter unreadTipPresenter) {
        this.unreadTipPresenter = unreadTipPresenter;
    }

    private static CharSequence formatMentions(String content) {
        if (content == null) {
            return "";
        }
        SpannableString text = new SpannableString(content);
        Matcher matcher = MENTION.matcher(content);
        while (matcher.find()) {
            String[] parts = matcher.group().split(":");
            if (parts.length > 1) {
                String name = "@" + parts[1].replace("]", "");
                text.setSpan(new TextReplaceSpan(name), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        final CircleHeadView headView;
        final TextView nameView;
        final TextView timeView;
        final TextView contentView;
        final View voiceArea;
        final ImageView voicePlayView;
        final TextView voiceLengthView;
        final View unreadTipView;
        boolean isVoice;

        CommentHolder(View view) {
            super(view);
            headView = (CircleHeadView) view.findViewById(R.id.comment_head);
            nameView = (TextView) view.findViewById(R.id.comment_user_name);
            timeView = (TextView) view.findViewById(R.id.comment_time);
            contentView = (TextView) view.findViewById(R.id.comment_text);
            voiceArea = view.findViewById(R.id.comment_voice_area);
            voicePlayView = (ImageView) view.findViewById(R.id.comment_voice_play);
            voiceLengthView = (TextView) view.findViewById(R.id.comment_voice_length);
            unreadTipView = view.findViewById(R.id.comment_unread_tip);
        }

        void bind(Comment comment) {
            Context context = itemView.getContext();
            UserItemHolderTools.setUserHead(headView, comment.user);
            nameView.setText(comment.user != null ? comment.user.getName() : "");
            timeView.setText(TimeUtils.formatRelativeDateTime(context.getResources(), comment.created_at));
            isVoice = DataTypes.CommentItemBundle.isVoice(comment);
            if (isVoice) {
                contentView.setVisibility(View.GONE);
                voiceArea.setVisibility(View.VISIBLE);
                voicePlayView.setImageResource(R.drawable.vector_voice_signal_3);
                voiceLengthView.setText(context.getString(R.string.voice_length_seconds, comment.voice_length));
            } else {
                voiceArea.setVisibility(View.GONE);
                contentView.setVisibility(TextUtils.isEmpty(comment.content) ? View.GONE : View.VISIBLE);
                contentView.setText(formatMentions(comment.content));
            }
            unreadTipView.setVisibility(comment.isUnread() ? View.VISIBLE : View.GONE);
        }
    }
}

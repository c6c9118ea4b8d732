package com.cybezo.msg.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.message.Message;
import com.cybezo.msg.R;
import com.cybezo.widget.ScreenParams;
import com.cybezo.widget.view.DotView;
import com.cybezo.widget.view.SwipeMenuLayout;

public abstract class BaseMessageItemHolder<T> extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    private Context context;
    private Drawable drawable;
    private SwipeMenuLayout swipeMenuLayout;
    private ImageView icon;
    private TextView title;
    private TextView datetime;
    private TextView descName;
    private TextView descInfo;
    private View markAsReadButton;
    private View deleteButton;
    private DotView unreadCountView;
    private View unreadTip;
    private ScreenParams screenParams;

    public BaseMessageItemHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.msg_item_v2, parent, false));
        this.context = context;
        swipeMenuLayout = (SwipeMenuLayout) this.itemView.findViewById(R.id.swipe_menu_layout);
        icon = (ImageView) this.itemView.findViewById(R.id.icon);
        title = (TextView) this.itemView.findViewById(R.id.title);
        datetime = (TextView) this.itemView.findViewById(R.id.datetime);
        descName = (TextView) this.itemView.findViewById(R.id.desc_name);
        descInfo = (TextView) this.itemView.findViewById(R.id.desc_info);
        markAsReadButton = this.itemView.findViewById(R.id.btn_mark_as_read);
        deleteButton = this.itemView.findViewById(R.id.btn_delete);
        unreadCountView = (DotView) this.itemView.findViewById(R.id.unread_count_text);
        unreadTip = this.itemView.findViewById(R.id.unread_tip);
        screenParams = new ScreenParams(context);
    }

    @SuppressWarnings("unchecked")
    public void bindMessage(Message message, Drawable drawable) {
        this.drawable = drawable;
        markAsReadButton.setVisibility(message.getUnread_count() > 0 ? View.VISIBLE : View.GONE);
        T mostRecentMessage = null;
        try {
            mostRecentMessage = (T) message.getMost_recent_message();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mostRecentMessage == null) {
            AppDebug.error("BaseMessageItemHolder", "此处转换子消息失败");
            return;
        }

        title.setText(getTitle(message, mostRecentMessage));
        datetime.setText(TimeUtils.formatRelativeDate(context.getResources(), message.getModified_at()));

        CharSequence descNameStr = getDescName(message, mostRecentMessage);
        if (TextUtils.isEmpty(descNameStr)) {
            descName.setVisibility(View.GONE);
        } else {
            descName.setVisibility(View.VISIBLE);
            descName.setText(descNameStr);
        }

        CharSequence descInfoStr = getDescInfo(message, mostRecentMessage);
        if (TextUtils.isEmpty(descInfoStr)) {
            descInfo.setVisibility(View.GONE);
        } else {
            descInfo.setVisibility(View.VISIBLE);
            descInfo.setText(descInfoStr);
        }

        int descWidth = (this.screenParams.getWidth() - SystemHelper.dpToPx(context, 82f)) / 2;
        descName.setMaxWidth(descWidth);

        icon.setImageResource(getIconResId(message, mostRecentMessage));

        if (message.getUnread_count() > 0) {
            if (shouldShowUnreadCount(mostRecentMessage)) {
                unreadCountView.setVisibility(View.VISIBLE);
                unreadCountView.setContent(String.valueOf(message.getUnread_count() <= 99 ? message.getUnread_count() : 99));
                unreadCountView.postInvalidate();
                unreadTip.setVisibility(View.GONE);
            } else {
                unreadCountView.setVisibility(View.GONE);
                unreadTip.setVisibility(View.VISIBLE);
            }

        } else {
            unreadCountView.setVisibility(View.GONE);
            unreadTip.setVisibility(View.GONE);
        }
    }

    protected abstract int getIconResId(Message message, T mostRecentMessage);

    /**
     * default to true
     */
    @Deprecated
    protected boolean shouldShowUnreadDot() {
        return true;
    }

    protected boolean shouldShowUnreadCount(T mostRecentMessage) {
        return shouldShowUnreadDot();
    }

    protected abstract CharSequence getDescInfo(Message message, T mostRecentMessage);

    protected abstract CharSequence getDescName(Message message, T mostRecentMessage);

    protected abstract CharSequence getTitle(Message message, T mostRecentMessage);

    public void setActionListeners(final View.OnClickListener deleteClickListener, final View.OnClickListener markAsReadClickListener) {
        markAsReadButton.setOnClickListener(markAsReadClickListener);
        deleteButton.setOnClickListener(deleteClickListener);
    }

    public void closeMenu() {
        swipeMenuLayout.closeMenu();
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        return drawable;
    }
}

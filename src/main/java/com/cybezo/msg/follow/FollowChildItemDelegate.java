package com.cybezo.msg.follow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.user.User;
import com.cybezo.msg.R;
import com.cybezo.service.permission.PermissionsManager;

import java.util.List;

public class FollowChildItemDelegate extends ListAdapterDelegate<Message.FollowItemBundle> {
    private Context context;
    ItemClickListener<Message.FollowItemBundle> itemClickListener, moreClickListener;
    private Drawable divider;

    public FollowChildItemDelegate(Context context) {
        this.context = context;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_list_vertical_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new FollowChildItemHolder(LayoutInflater.from(context).inflate(R.layout.msg_follow_child_message_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(final Message.FollowItemBundle data, final int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        FollowChildItemHolder itemHolder = (FollowChildItemHolder) holder;
        itemHolder.bind(data, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreClickListener != null) {
                    moreClickListener.onItemClick(v, data, position);
                }
            }
        });
        itemHolder.setDivider(divider);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, data, position);
                }
            }
        });
    }

    public void setItemClickListener(ItemClickListener<Message.FollowItemBundle> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMoreClickListener(ItemClickListener<Message.FollowItemBundle> moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    @Override
    protected Class getItemClass() {
        return Message.FollowItemBundle.class;
    }

    private static class FollowChildItemHolder extends BaseFeedItemViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
        private ImageView thumb;
        private TextView nameView, dateView;
        private View unreadTip, moreButton, moreArea;
        private TextView action0View, action1View, action2View;
        private LinearLayout fileListArea;
        private Context context;
        private Drawable divider;

        public FollowChildItemHolder(View itemView) {
            super(itemView);
            setSpanEnabled(false);
            context = itemView.getContext();
            thumb = (ImageView) itemView.findViewById(R.id.album_thumb);
            nameView = (TextView) itemView.findViewById(R.id.album_name);
            dateView = (TextView) itemView.findViewById(R.id.album_date);
            moreButton = itemView.findViewById(R.id.item_more);
            fileListArea = (LinearLayout) itemView.findViewById(R.id.file_list_area);
            moreArea = itemView.findViewById(R.id.more_area);
            action0View = (TextView) itemView.findViewById(R.id.action_0);
            action1View = (TextView) itemView.findViewById(R.id.action_1);
            action2View = (TextView) itemView.findViewById(R.id.action_2);
            unreadTip = itemView.findViewById(R.id.unread_tip);

            int padding = SystemHelper.dpToPx(context, 10.0F);
            ViewUtils.expandTouchArea(moreButton, padding, padding, padding, padding);
        }

        public void bind(Message.FollowItemBundle data, View.OnClickListener moreOnClick) {
            nameView.setText(data.item.name);
            final BaseItem item = data.item;
            if (PermissionsManager.isMissingPermissions(item)) {
                dateView.setText(R.string.no_permission_item_desc);
                fileListArea.setVisibility(View.GONE);
            } else {
                dateView.setText(TimeUtils.formatRelativeDate(context.getResources(), data.last_feed_created));
                bindFeeds(item, data.feeds, data.has_more_feeds);
                loadThumbnail(item);
            }
            unreadTip.setVisibility(data.has_read ? View.GONE : View.VISIBLE);
            moreButton.setOnClickListener(moreOnClick);
        }

        protected void loadThumbnail(BaseItem item) {
            if (thumb == null) {
                return;
            }
            int iconId = ImageLoaderHelper.getFileTypeIconRes(FileIconUtils.getItemFileType(item));
            if (item instanceof FileItem && FileIconUtils.supportsThumbnail(context, item)) {
                FileItem fileItem = (FileItem) item;
                String thumbnailKey = fileItem.getFile_version_key();
                if (fileItem.isSmall_thumbnail_generated()) {
                    thumbnailKey = fileItem.getFile_version_key();
                }
                ImageLoaderHelper.getInstance(context).displayThumbnail(thumb, thumbnailKey, item.id, iconId);
            } else {
                ImageLoaderHelper.getInstance(context).cancelDisplay(thumb);
                thumb.setImageResource(iconId);
            }
        }

        private void bindFeeds(BaseItem item, List<Feed> feeds, boolean hasMoreFeeds) {
            if (feeds == null || feeds.isEmpty()) {
                fileListArea.setVisibility(View.GONE);
                return;
            }

            int minCount = 3;
            for (int i = 0; i < minCount; i++) {
                Feed feed = null;
                try {
                    feed = feeds.get(i);
                } catch (Exception e) {
                    // do nothing
                }

                if (i == 0) {
                    if (feed != null) {
                        action0View.setText(getActorNames(feed) + getFeedDescription(item, feed));
                    }
                    action0View.setVisibility(feed == null ? View.GONE : View.VISIBLE);
                } else if (i == 1) {
                    if (feed != null) {
                        action1View.setText(getActorNames(feed) + getFeedDescription(item, feed));
                    }
                    action1View.setVisibility(feed == null ? View.GONE : View.VISIBLE);
                } else if (i == 2) {
                    if (feed != null) {
                        action2View.setText(getActorNames(feed) + getFeedDescription(item, feed));
                    }
                    action2View.setVisibility(feed == null ? View.GONE : View.VISIBLE);
                }
            }

            moreArea.setVisibility(hasMoreFeeds ? View.VISIBLE : View.GONE);
            fileListArea.setVisibility(View.VISIBLE);
        }

        private String getActorNames(Feed feed) {
            String names = "";
            List<User> actors = feed.getActors();
            if (actors == null || actors.isEmpty()) {
                return names;
            } else {
                int actorCount = actors.size();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < actorCount; i++) {
                    if (i > 0) {
                        builder.append("、");
                    }
                    builder = builder.append(actors.get(i).getName());
                    if (i >= 2) {
                        return context.getString(R.string.name_and_count_person, builder.toString(), actorCount);
                    }
                }
                return builder.toString();
            }
        }

        private CharSequence getFeedDescription(BaseItem baseItem, Feed feed) {
            if (baseItem.isFolder()) {
                return getFeedSummary(baseItem, feed);
            } else {
                return getActionText(feed);
            }
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            return divider;
        }

        public void setDivider(Drawable divider) {
            this.divider = divider;
        }
    }
}

/*
 * Renders ShareProcess entries as rows in a RecyclerView list. isForViewType claims only
 * ShareProcess items, onCreateViewHolder inflates the row layout, and onBindViewHolder hands each
 * item to ViewHolder.bindProcess. That method fills in the name, version, share time, status, link
 * summary and an optional progress line. The Context and the isPro flag set in the constructor are
 * shared by every holder this delegate creates.
 */
package com.cybezo.process.share.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.msg.R;
import com.cybezo.process.share.ShareUtils;

import java.util.List;

public class ShareInfoItemDelegate extends ListAdapterDelegate<ShareProcess> {
    private Context context;
    private boolean isPro;

    public ShareInfoItemDelegate(Context context) {
        this.context = context;
        // isPro is read once, from the cached user's enterprise plan. Rows bound later still use
        // this value. Cached user info and its enterprise must be present when the delegate is
        // built.
        isPro = EnterpriseInfo.FuncType.isType(AppDataCache.getUserInfo().getEnterprise().plan_functional_type, EnterpriseInfo.FuncType.pro);
    }

    @Override
    public boolean isForViewType(Object item) {
        return item instanceof ShareProcess;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_my_share, parent, false));
    }

    @Override
    protected void onBindViewHolder(ShareProcess item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ViewHolder controlHolder = (ViewHolder) holder;
        controlHolder.bindProcess(item);
    }

    /**
     * Inner, non-static class, so each holder reads the outer delegate's context and isPro.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
        @ViewBind(id = R.id.tv_status)
        private TextView tvStatus;
        @ViewBind(id = R.id.iv_status)
        private ImageView ivStatus;
        @ViewBind(id = R.id.tv_name)
        private TextView tvName;
        @ViewBind(id = R.id.tv_version)
        private TextView tvVersion;
        @ViewBind(id = R.id.tv_desc)
        private TextView tvDesc;
        @ViewBind(id = R.id.tv_progress)
        private TextView tvProgress;
        @ViewBind(id = R.id.tv_time)
        private TextView tvTime;
        private Drawable dividerDrawable;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
            // Loaded once per holder and returned by getDividerDrawable for every position.
            dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_list_manage_my_collection);
        }

        public void bindProcess(ShareProcess process) {
            DataTypes.SharedLink link = process.share_link;
            BaseItem boolId = process.share_link.item;
            // A positive version shows with a prefix, for example item_version 3 gives "V3". Zero
            // or a negative value shows the "newest" string instead.
            if (link.item_version > 0) {
                tvVersion.setText(String.valueOf("V" + link.item_version));
            } else {
                tvVersion.setText(context.getString(R.string.newest));
            }
            tvName.setText(process.share_link.item.name);
            // created is multiplied by 1000L, so it is treated as seconds and formatted as
            // milliseconds. The long literal keeps the product from overflowing int.
            tvTime.setText(context.getString(R.string.share_at, TimeUtils.formatTime(1000L * process.created)));
            ShareUtils.bindProcessStatus(context, process, ivStatus, tvStatus);
            tvDesc.setText(ShareUtils.getLinkSummary(context, link));
            // The progress line is shown only for pro plans on links whose isFromWxApplet() is
            // false. Otherwise it is set to GONE, so a recycled row never keeps an earlier row's
            // text.
            if (isPro && !link.isFromWxApplet()) {
                tvProgress.setVisibility(View.VISIBLE);
                // With no progress data, collaborator links show zero received and zero not
                // received. Other links still show the link's view, preview and download counters.
                if (process.progress == null) {
                    // link.access must be non-null here, because equals is called on it.
                    if (link.access.equals(Access.collaborators.getValue()))
                        tvProgress.setText(context.getString(R.string.has_received, 0) + "   ·   " + context.getString(R.string.has_not_received, 0));
                    else
                        tvProgress.setText(context.getString(R.string.has_access, link.view_count) + "   ·   "
                                + context.getString(R.string.has_view, link.preview_count) + "   ·   "
                                + context.getString(R.string.has_save_or_download, link.download_count_total));
                } else {
                    // The not-received count is total_count minus finished_count. For example,
                    // total 5 and finished 2 shows 2 received and 3 not received.
                    if (link.access.equals(Access.collaborators.getValue()))
                        tvProgress.setText(context.getString(R.string.has_received, process.progress.finished_count) + "   ·   "
                                + context.getString(R.string.has_not_received, process.progress.total_count - process.progress.finished_count));
                    else
                        tvProgress.setText(context.getString(R.string.has_access, link.view_count) + "   ·   "
                                + context.getString(R.string.has_view, link.preview_count) + "   ·   "
                                + context.getString(R.string.has_save_or_download, link.download_count_total));
                }
            } else {
                tvProgress.setVisibility(View.GONE);
            }
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            return dividerDrawable;
        }
    }
}

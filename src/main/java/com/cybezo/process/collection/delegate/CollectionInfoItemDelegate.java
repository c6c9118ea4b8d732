package com.cybezo.process.collection.delegate;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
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
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.msg.R;

import java.util.List;

public class CollectionInfoItemDelegate extends ListAdapterDelegate<CollectionProcess> {
    private Context context;

    public CollectionInfoItemDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_my_collection, parent, false));
    }

    @Override
    protected void onBindViewHolder(CollectionProcess component, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(component);
    }

    private class ViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
        @ViewBind(id = com.cybezo.file.R.id.tv_title)
        private TextView tvTitle;
        @ViewBind(id = R.id.tv_progress)
        private TextView tvProgress;
        @ViewBind(id = R.id.tv_deadline)
        private TextView tvDeadline;
        @ViewBind(id = R.id.iv_status)
        private ImageView ivStatus;
        @ViewBind(id = R.id.tv_status)
        private TextView tvStatus;

        private Drawable divider;
        private View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
            rootView = itemView;
            divider = ContextCompat.getDrawable(context, R.drawable.item_divider_list_manage_my_collection);
        }

        public void bind(CollectionProcess component) {
            tvTitle.setText(component.name);
            if (component.expired <= 0) {
                String deadline = context.getString(R.string.deadline_with_colon) + context.getString(R.string.none);
                tvDeadline.setText(deadline);
            } else {
                String deadline = context.getString(R.string.deadline_with_colon) + TimeUtils.formatDateTime(component.expired * 1000);
                tvDeadline.setText(deadline);
            }
            if (component.progress == null) {
                if (component.is_anonymous) {
                    tvProgress.setText(context.getString(R.string.has_upload, 0));
                } else {
                    String progress = context.getString(R.string.has_upload, 0) + " · " + context.getString(R.string.has_not_upload, 0);
                    tvProgress.setText(progress);
                }
            } else {
                if (component.is_anonymous) {
                    tvProgress.setText(context.getString(R.string.has_upload, component.progress.finished_count));
                } else {
                    String progress = context.getString(R.string.has_upload, component.progress.finished_count) + " · " + context.getString(R.string.has_not_upload, component.progress.total_count - component.progress.finished_count);
                    tvProgress.setText(progress);
                }
            }
            if (component.is_expired || component.is_closed) {
                DrawableCompat.setTint(ivStatus.getDrawable().mutate(), Color.parseColor("#ff5555"));
                tvStatus.setTextColor(Color.parseColor("#ff5555"));
                tvStatus.setText(context.getString(R.string.is_expired));
            } else {
                if (!component.is_valid) {
                    DrawableCompat.setTint(ivStatus.getDrawable().mutate(), Color.parseColor("#dbdcdd"));
                    tvStatus.setTextColor(Color.parseColor("#dbdcdd"));
                    tvStatus.setText(context.getString(R.string.is_invalid));
                } else {
                    DrawableCompat.setTint(ivStatus.getDrawable().mutate(), Color.parseColor("#00cf72"));
                    tvStatus.setTextColor(Color.parseColor("#00cf72"));
                    tvStatus.setText(context.getString(R.string.in_progress));
                }
            }
        }

        @Override
        public Drawable getDividerDrawable(int position) {
            return divider;
        }
    }
}

package com.cybezo.process.collection.delegate;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.msg.R;
import com.cybezo.widget.view.ExpandableTextView;
import com.cybezo.widget.view.GapCircleProgressBar;

import java.util.List;

public class OriginatorCollectInfoHeaderDelegate extends ListAdapterDelegate<CollectionProcess> {
    private Context context;

    private View.OnClickListener clickListener;

    public OriginatorCollectInfoHeaderDelegate(Context context) {
        this.context = context;
    }

    @Override
    public boolean isForViewType(Object items) {
        return items instanceof CollectionProcess;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_originator_collection_info_header, parent, false));
    }

    @Override
    protected void onBindViewHolder(CollectionProcess item, int adapterPosition, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(item);
        if (clickListener != null) {
            viewHolder.setStatusClickListener(clickListener);
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        @ViewBind(id = com.cybezo.file.R.id.tv_title)
        private TextView tvTitle;
        @ViewBind(id = R.id.expand_description)
        private ExpandableTextView expandDescription;
        @ViewBind(id = R.id.tv_collection_id)
        private TextView tvCollectionID;
        @ViewBind(id = R.id.tv_collection_time)
        private TextView tvCollectionTime;
        @ViewBind(id = R.id.tv_deadline)
        private TextView tvDeadline;
        @ViewBind(id = R.id.tv_collection_type)
        private TextView tvCollectionType;
        @ViewBind(id = R.id.tv_collection_location)
        private TextView tvCollectionLocation;
        @ViewBind(id = R.id.divider_collection_status)
        private View dividerCollectionStatus;

        @ViewBind(id = R.id.ll_collection_status)
        private View llCollectionStatus;
        @ViewBind(id = R.id.tv_collection_status)
        private TextView tvCollectionStatus;
        @ViewBind(id = R.id.circle_progress)
        private GapCircleProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
        }

        public void bind(CollectionProcess item) {
            tvTitle.setText(item.name.replace("\n", ""));
            setDescription(item.description);
            tvCollectionID.setText(String.valueOf(item.serial_number));
            tvCollectionTime.setText(TimeUtils.formatDateTime(item.created * 1000));
            if (item.expired <= 0) {
                tvDeadline.setText(context.getString(R.string.none));
            } else {
                tvDeadline.setText(TimeUtils.formatDateTime(item.expired * 1000));
            }

            if (item.is_anonymous) {
                tvCollectionType.setText(context.getString(R.string.anyone));
            } else {
                tvCollectionType.setText(context.getString(R.string.designated_members));
            }
            if(!item.is_valid){
                llCollectionStatus.setVisibility(View.GONE);
                dividerCollectionStatus.setVisibility(View.GONE);
            }else if (item.is_expired || item.is_closed) {
                llCollectionStatus.setVisibility(View.VISIBLE);
                dividerCollectionStatus.setVisibility(View.VISIBLE);
                tvCollectionStatus.setText(context.getString(R.string.is_expired));
                tvCollectionStatus.setTextColor(Color.parseColor("#ff5555"));
                progressBar.setProgressColor(Color.parseColor("#ff5555"));
                if (item.is_anonymous) {
                    if (item.progress == null) {
                        progressBar.setProgress(0);
                    } else {
                        if (item.progress.finished_count != progressBar.getCurSize()) {
                            progressBar.setProgress(item.progress.finished_count);
                            progressBar.startAnimation();
                        }
                    }
                } else {
                    if (item.progress == null) {
                        progressBar.setProgress(0);
                    } else {
                        if (item.progress.total_count != progressBar.getMaxSize() || item.progress.finished_count != progressBar.getCurSize()) {
                            progressBar.setCurAndMax(item.progress.finished_count, item.progress.total_count);
                            progressBar.startAnimation();
                        }
                    }
                }
            } else {
                llCollectionStatus.setVisibility(View.VISIBLE);
                dividerCollectionStatus.setVisibility(View.VISIBLE);
                tvCollectionStatus.setText(context.getString(R.string.in_progress));
                tvCollectionStatus.setTextColor(Color.parseColor("#00cf72"));
                progressBar.setProgressColor(Color.parseColor("#00cf72"));
                if (item.is_anonymous) {
                    if (item.progress == null) {
                        progressBar.setProgress(0);
                    } else {
                        if (item.progress.finished_count != progressBar.getCurSize()) {
                            progressBar.setProgress(item.progress.finished_count);
                            progressBar.startAnimation();
                        }
                    }
                } else {
                    if (item.progress == null) {
                        progressBar.setCurAndMax(0, 0);
                    } else {
                        if (item.progress.total_count != progressBar.getMaxSize() || item.progress.finished_count != progressBar.getCurSize()) {
                            progressBar.setCurAndMax(item.progress.finished_count, item.progress.total_count);
                            progressBar.startAnimation();
                        }
                    }
                }
            }

            String tmpLocation = context.getString(R.string.save_in_folder) + " " + item.item.name;
            SpannableHelper.setColorSpanText(tvCollectionLocation,item.item.name,tmpLocation,Color.parseColor("#588aff"));
        }

        public void setStatusClickListener(View.OnClickListener listener) {
            llCollectionStatus.setOnClickListener(listener);
        }

        private void setDescription(String description) {
            expandDescription.setText(description);
        }
    }
}

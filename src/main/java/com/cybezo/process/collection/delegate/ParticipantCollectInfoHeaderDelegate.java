package com.cybezo.process.collection.delegate;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.msg.R;

import java.util.ArrayList;
import java.util.List;

public class ParticipantCollectInfoHeaderDelegate extends ListAdapterDelegate<CollectionProcess> {

    Context context;

    public ParticipantCollectInfoHeaderDelegate(Context context) {
        this.context = context;
    }

    @Override
    public boolean isForViewType(Object items) {
        return items instanceof CollectionProcess;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_participant_collection_info_header, parent, false));
    }

    @Override
    protected void onBindViewHolder(CollectionProcess item, int adapterPosition, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.bind(item);
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        List<Integer> childHeights;
        @ViewBind(id = R.id.ll_container)
        ViewGroup llContainer;
        @ViewBind(id = R.id.tv_expand)
        TextView tvExpand;
        @ViewBind(id = R.id.iv_expand)
        ImageView ivExpand;
        @ViewBind(id = R.id.ll_expand)
        private View llExpand;
        @ViewBind(id = com.cybezo.file.R.id.tv_title)
        private TextView tvTitle;
        @ViewBind(id = R.id.iv_status)
        private ImageView ivStatus;
        @ViewBind(id = R.id.tv_status)
        private TextView tvStatus;
        @ViewBind(id = R.id.tv_description)
        private TextView tvDescription;
        @ViewBind(id = R.id.tv_collection_id)
        private TextView tvCollectionID;
        @ViewBind(id = R.id.tv_collection_time)
        private TextView tvCollectionTime;
        @ViewBind(id = R.id.tv_deadline)
        private TextView tvDeadline;
        @ViewBind(id = R.id.tv_collection_originator)
        private TextView tvCollectionOriginator;

        boolean expanded;
        boolean animating;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
            childHeights = new ArrayList<>();
            llExpand.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!animating) {
                        toggleExpand();
                    }
                }
            });
            llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!animating) {
                        toggleExpand();
                    }
                }
            });
        }

        public void bind(CollectionProcess item) {
            tvTitle.setText(item.name);
            if (item.is_closed || item.is_expired) {
                DrawableCompat.setTint(ivStatus.getDrawable().mutate(), Color.parseColor("#ff5555"));
                tvStatus.setTextColor(Color.parseColor("#ff5555"));
                tvStatus.setText(context.getString(R.string.is_expired));
            } else {
                if(!item.is_valid){
                    DrawableCompat.setTint(ivStatus.getDrawable().mutate(), Color.parseColor("#dbdcdd"));
                    tvStatus.setTextColor(Color.parseColor("#dbdcdd"));
                    tvStatus.setText(context.getString(R.string.is_invalid));
                }else {
                    DrawableCompat.setTint(ivStatus.getDrawable().mutate(), Color.parseColor("#00cf72"));
                    tvStatus.setTextColor(Color.parseColor("#00cf72"));
                    tvStatus.setText(context.getString(R.string.in_progress));
                }
            }
            if (TextUtils.isEmpty(item.description)) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(item.description);
            }
            tvCollectionID.setText(item.serial_number);
            tvCollectionTime.setText(TimeUtils.formatDateTime(item.created * 1000));
            if (item.expired <= 0) {
                tvDeadline.setText(context.getString(R.string.none));
            } else {
                tvDeadline.setText(TimeUtils.formatDateTime(item.expired * 1000));
            }
            tvCollectionOriginator.setText(item.user.getName());
            tvExpand.setText(context.getString(R.string.view_all));
            ivExpand.setImageResource(R.drawable.vector_arrow_down);
            expanded = false;
            llContainer.post(new Runnable() {
                @Override
                public void run() {
                    if (childHeights.size() == 0) {
                        for (int i = 0; i < llContainer.getChildCount(); i++) {
                            childHeights.add(llContainer.getChildAt(i).getHeight());
                        }
                    }
                    // Collapsed state shows only the first two rows
                    ViewGroup.LayoutParams layoutParams = llContainer.getLayoutParams();
                    layoutParams.height = childHeights.get(0) + childHeights.get(1);
                    llContainer.setLayoutParams(layoutParams);
                }
            });
        }

        final void toggleExpand() {
            if (expanded) {
                int endHeight = childHeights.get(0) + childHeights.get(1);
                CybezoAnimationUtils.animateHeight(llContainer, endHeight , new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tvExpand.setText(context.getString(R.string.view_all));
                        ivExpand.setImageResource(R.drawable.vector_arrow_down);
                        animating = false;
                        expanded = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            } else {
                int endHeight = 0;
                for (int i = 0; i < childHeights.size(); i++) {
                    endHeight += childHeights.get(i);
                }
                CybezoAnimationUtils.animateHeight(llContainer, endHeight, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tvExpand.setText(context.getString(R.string.collapse));
                        ivExpand.setImageResource(R.drawable.vector_arrow_up);
                        animating = false;
                        expanded = true;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
            }
        }
    }
}

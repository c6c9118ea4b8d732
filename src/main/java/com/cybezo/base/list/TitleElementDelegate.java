package com.cybezo.base.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.annotations.ViewBinder;

import java.util.List;

public class TitleElementDelegate extends ListAdapterDelegate<TitleElement> {
    private Context context;
    ItemClickListener<TitleElement> itemClickListener;
    private Drawable dividerDrawable;

    public TitleElementDelegate(Context context) {
        this.context = context;
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_default_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.folder_home_title, viewGroup, false);
        return new FolderTitleHolder(view);
    }

    @Override
    protected void onBindViewHolder(TitleElement titleElement, int position, RecyclerView.ViewHolder viewHolder, List<Object> list) {
        FolderTitleHolder holder = (FolderTitleHolder) viewHolder;
        holder.bind(titleElement);
        holder.setActionClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, titleElement, position);
                }
            }
        });
        holder.setDividerDrawable(titleElement.dividerVisible ? dividerDrawable : null);
    }

    @Override
    protected Class<TitleElement> getItemClass() {
        return TitleElement.class;
    }

    public void setItemClickListener(ItemClickListener<TitleElement> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public static class FolderTitleHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface, ListDividerItemDecoration.PreviousDividerInterface {
        private TextView titleView;
        private View operateArea;
        private TextView actionView;
        private ImageView arrowIcon;
        private Context context;
        private Drawable dividerDrawable;

        public FolderTitleHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            actionView = (TextView) itemView.findViewById(R.id.operate_text);
            operateArea = itemView.findViewById(R.id.operate_area);
            arrowIcon = (ImageView) itemView.findViewById(R.id.operate_icon);
            operateArea.setVisibility(View.GONE);
            context = itemView.getContext();
        }

        public void bind(TitleElement titleElement) {
            setTitle(titleElement.text);
            if (titleElement.bgcolor != null) {
                setBackgroundColor(titleElement.bgcolor);
            }
            if (titleElement.titleColor != null) {
                setTitleColor(titleElement.titleColor);
            }
            setActionText(titleElement.actionText, titleElement.actionTextColor);

            if (titleElement.arrowDirection == TitleElement.ArrowDirection.right) {
                arrowIcon.setRotation(0);
            } else if (titleElement.arrowDirection == TitleElement.ArrowDirection.down) {
                arrowIcon.setRotation(90);
            }

            if (titleElement.height > 0) {
                ViewGroup.LayoutParams p = operateArea.getLayoutParams();
                p.height = titleElement.height;
                operateArea.setLayoutParams(p);

                p = actionView.getLayoutParams();
                p.height = titleElement.height;
                actionView.setLayoutParams(p);
            }
        }

        public FolderTitleHolder setTitle(String title) {
            titleView.setText(title);
            return this;
        }

        public FolderTitleHolder setActionText(String actionText, Integer actionTextColor) {
            if (TextUtils.isEmpty(actionText)) {
                operateArea.setVisibility(View.GONE);
            } else {
                operateArea.setVisibility(View.VISIBLE);
                actionView.setText(actionText);
                if (actionTextColor != null) {
                    actionView.setTextColor(actionTextColor);
                }
            }
            return this;
        }

        public FolderTitleHolder setActionClickListener(View.OnClickListener listener) {
            operateArea.setOnClickListener(listener);
            return this;
        }

        public FolderTitleHolder setBackgroundColor(int color) {
            itemView.setBackgroundColor(color);
            return this;
        }

        public FolderTitleHolder setTitleColor(int color) {
            titleView.setTextColor(color);
            return this;
        }


        @Override
        public Drawable getDividerDrawable(int position) {
            return dividerDrawable;
        }

        public void setDividerDrawable(Drawable dividerDrawable) {
            this.dividerDrawable = dividerDrawable;
        }

        @Override
        public boolean showPreviousDivider() {
            return false;
        }
    }
}

package com.cybezo.file.folderlist.adapters.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;

import java.util.List;

public class CommonElementDelegate extends ListAdapterDelegate<CommonElement> {
    private Context context;
    private final int layoutRes;
    private Drawable dividerDrawable;

    public CommonElementDelegate(Context context) {
        this(context, R.layout.folder_home_common_item_for_goto);
    }

    public CommonElementDelegate(Context context, int layout) {
        this(context, layout, ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2));
    }

    public CommonElementDelegate(Context context, int layout, Drawable dividerDrawable) {
        this.context = context;
        this.layoutRes = layout;
        this.dividerDrawable = dividerDrawable;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        ItemHolderV2 homeItemHolder = new ItemHolderV2(view);
        return homeItemHolder;
    }

    @Override
    protected void onBindViewHolder(CommonElement element, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ItemHolderV2 holderV1 = (ItemHolderV2) holder;
        holderV1.bind(element.title, element.icon, element.dividerVisible, element.rightArrowVisible);
        holderV1.setCheckVisible(element.checkable);
        holderV1.setChecked(element.isChecked);
        holderV1.setDividerDrawable(dividerDrawable);
        // Only override the item height when the element asks for a specific one
        if (element.height > 0 && holder.itemView != null) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.height = element.height;
                holder.itemView.requestLayout();
            }
        }
    }

    @Override
    protected Class getItemClass() {
        return CommonElement.class;
    }

    private static class ItemHolderV2 extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
        private TextView titleView;
        private ImageView iconView;
        private View dividerView;
        private View tagView;
        private CheckBox checkBox;
        private Drawable dividerDrawable;
        public ItemHolderV2(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);
            iconView = (ImageView) itemView.findViewById(R.id.company_icon);
            dividerView = itemView.findViewById(R.id.divider);
            tagView = itemView.findViewById(R.id.tag);
            checkBox = (CheckBox) itemView.findViewById(R.id.radioSelected);
        }

        public void setCheckVisible(boolean checkable) {
            if(checkBox!=null) {
                checkBox.setVisibility(checkable ? View.VISIBLE : View.GONE);
            }
        }

        public void setChecked(boolean isChecked) {
            if(checkBox!=null){
                checkBox.setChecked(isChecked);
            }
        }

        public void bind(String title, int icon, boolean dividerVisible, boolean arrowVisible) {
            if (titleView != null) {
                titleView.setText(title);
            }
            if (dividerView != null) {
                dividerView.setVisibility(dividerVisible ? View.VISIBLE : View.GONE);
            }
            if (iconView != null) {
                if (icon != CommonElement.INVALID_DRAWABLE) {
                    iconView.setImageResource(icon);
                    iconView.setVisibility(View.VISIBLE);
                } else {
                    iconView.setVisibility(View.GONE);
                }
            }
            if (tagView != null) {
                tagView.setVisibility(arrowVisible ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public Drawable getDividerDrawable(int i) {
            return dividerDrawable;
        }

        public void setDividerDrawable(Drawable dividerDrawable) {
            this.dividerDrawable = dividerDrawable;
        }
    }

}

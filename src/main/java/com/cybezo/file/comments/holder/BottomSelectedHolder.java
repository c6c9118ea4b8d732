package com.cybezo.file.comments.holder;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.file.R;

public class BottomSelectedHolder extends BaseItemHolder {
    private Context context;
    private TextView selectedCountView;
    private TextView doneButton;

    public BottomSelectedHolder(Context context, View view) {
        super(view);
        this.context = context;
        doneButton = (TextView) view.findViewById(R.id.done);
        selectedCountView = (TextView) view.findViewById(R.id.tv_selected_count);
    }

    public void setDoneClickListener(View.OnClickListener onClickListener) {
        if (doneButton != null) {
            doneButton.setOnClickListener(onClickListener);
        }
    }

    public void setDoneEnabled(boolean doneEnabled) {
        setViewsEnabled(doneEnabled, doneButton);
    }

    public void setDoneText(String doneText) {
        if (doneButton != null) {
            doneButton.setText(doneText);
        }
    }

    public void setSelectedCountText(String countText) {
        if (selectedCountView != null) {
            selectedCountView.setText(countText);
        }
    }

    public void setSelectedInfo(String mainInfo, String exInfo) {
        if (selectedCountView != null) {
            if (TextUtils.isEmpty(exInfo)) {
                setSelectedCountText(mainInfo);
            } else {
                String total = mainInfo + exInfo;
                SpannableHelper.setColorSpanText(selectedCountView, exInfo, total, ContextCompat.getColor(context, R.color.color_4));
            }
        }
    }

    public void setSelectedCountColor(int color) {
        if (selectedCountView != null) {
            selectedCountView.setTextColor(color);
        }
    }

    public void setSelectedCountClickListener(View.OnClickListener onClickListener) {
        if (selectedCountView != null) {
            selectedCountView.setOnClickListener(onClickListener);
        }
    }

    public void setActionEnabled(boolean actionEnabled) {
        itemView.setEnabled(actionEnabled);
        if (actionEnabled) {
            setSelectedCountColor(context.getResources().getColor(R.color.contact_bottom_select_textinfo_color_enable));
        } else {
            setSelectedCountColor(context.getResources().getColor(R.color.contact_bottom_select_textinfo_color_disable));
        }
    }

    public void setActionVisible(boolean isShowAction) {
        itemView.setVisibility(isShowAction ? View.VISIBLE : View.GONE);
    }
}

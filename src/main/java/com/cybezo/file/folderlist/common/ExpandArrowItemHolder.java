package com.cybezo.file.folderlist.common;

import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.file.R;

public class ExpandArrowItemHolder extends RecyclerView.ViewHolder {
    private TextView tipsView;
    private ImageView arrowView;

    public ExpandArrowItemHolder(View itemView) {
        super(itemView);
        tipsView = itemView.findViewById(R.id.tips);
        arrowView = itemView.findViewById(R.id.arrow);
    }


    public void bind(String tipStr, boolean expand, @ColorInt int tipColor) {
        tipsView.setText(tipStr);
        arrowView.setImageResource(expand ? R.drawable.vector_arrow_up : R.drawable.vector_arrow_down);
        if (tipColor != -1) {
            tipsView.setTextColor(tipColor);
        }
    }

}

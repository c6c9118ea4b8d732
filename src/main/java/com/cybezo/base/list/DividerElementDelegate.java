package com.cybezo.base.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cybezo.base.R;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;

import java.util.List;

public class DividerElementDelegate extends ListAdapterDelegate<DividerElement> {
    private Context context;

    public DividerElementDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_divider, viewGroup, false);
        return new DividerHolder(view);
    }

    @Override
    protected void onBindViewHolder(DividerElement dividerElement, int i, RecyclerView.ViewHolder viewHolder, List<Object> list) {
        DividerHolder divider = (DividerHolder) viewHolder;
        divider.bind(dividerElement);
    }

    @Override
    protected Class<DividerElement> getItemClass() {
        return DividerElement.class;
    }


    private class DividerHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.PreviousDividerInterface {
        private View spaceView;
        private View dividerView;

        public DividerHolder(View itemView) {
            super(itemView);
            spaceView = itemView.findViewById(R.id.space);
            dividerView = itemView.findViewById(R.id.divider);
        }

        public void bind(DividerElement dividerElement) {
            setSpaceHeight(dividerElement.height);
            if (dividerElement.bgColor != 0) {
                setSpaceColor(dividerElement.bgColor);
            }
            if (dividerElement.lineColor!=0){
                setLineColor(dividerElement.lineColor);
            }
            dividerView.setVisibility(dividerElement.lineVisible?View.VISIBLE:View.GONE);
        }

        public void setLineColor(int color) {
            dividerView.setBackgroundColor(color);
        }

        public void setSpaceColor(int color) {
            spaceView.setBackgroundColor(color);
        }

        public void setSpaceHeight(Integer spaceHeight) {
            if (spaceHeight != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) spaceView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spaceHeight);
                } else {
                    layoutParams.height = spaceHeight;
                }
                spaceView.setLayoutParams(layoutParams);
            }
        }


        @Override
        public boolean showPreviousDivider() {
            return false;
        }
    }

}

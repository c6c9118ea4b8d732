package com.cybezo.file.folderlist.adapters.element;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;

import java.util.List;

public class FooterElementDelegate extends ListAdapterDelegate<FooterElement> {
    private Context context;
    private Drawable dividerDrawable;
    public FooterElementDelegate(Context ctx) {
        this.context = ctx;
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_default_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.folder_home_footer, parent, false);
        return new FolderFooterHolder(view);
    }

    @Override
    protected void onBindViewHolder(FooterElement footerElement, int i, RecyclerView.ViewHolder holder, List<Object> payloads) {
        FolderFooterHolder folderFooterHolder = (FolderFooterHolder) holder;
        folderFooterHolder.bind(footerElement);
        folderFooterHolder.setDividerDrawable(footerElement.dividerVisible ?dividerDrawable:null);
    }

    @Override
    protected Class<FooterElement> getItemClass() {
        return FooterElement.class;
    }

    public static class FolderFooterHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface, ListDividerItemDecoration.PreviousDividerInterface {
        private TextView footerView;
        private Drawable dividerDrawable;
        public FolderFooterHolder(View itemView) {
            super(itemView);
            footerView = (TextView) itemView.findViewById(R.id.footer);
        }

        public void bind(FooterElement footerElement) {
            footerView.setText(footerElement.text);
            if(footerElement.footerColor != -1){
                footerView.setTextColor(footerElement.footerColor);
            }
        }

        @Override
        public Drawable getDividerDrawable(int i) {
            return dividerDrawable;
        }

        @Override
        public boolean showPreviousDivider() {
            return false;
        }

        public void setDividerDrawable(Drawable dividerDrawable) {
            this.dividerDrawable = dividerDrawable;
        }
    }
}

package com.cybezo.file.folderlist.adapters.element;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;

import java.io.Serializable;
import java.util.List;

public class ItemLoadingDelegate extends ListAdapterDelegate<ItemLoadingDelegate.LoadingElement> {
    private Context context;
    private LayoutInflater inflater;

    public ItemLoadingDelegate(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new LoadingItemHolder(inflater.inflate(R.layout.folder_home_loading_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(LoadingElement element, int i, RecyclerView.ViewHolder holder, List<Object> payloads) {
        if (element.height > 0) {
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            if(layoutParams == null){
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, element.height);
            }else {
                layoutParams.height = element.height;
            }
            holder.itemView.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected Class getItemClass() {
        return LoadingElement.class;
    }

    public static class LoadingItemHolder extends RecyclerView.ViewHolder {

        public LoadingItemHolder(View itemView) {
            super(itemView);
        }
    }

    public static class LoadingElement implements Serializable {
        int height;

        public LoadingElement() {
        }

        public LoadingElement(int height) {
            this.height = height;
        }
    }

}

package com.cybezo.file.creatfolder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.model.space.SpaceLocation;

import java.util.List;

public class FileLocationSelectDelegate extends ListAdapterDelegate<SpaceLocation> {
    private Context context;
    private SpaceLocation selectedLocation;

    public void setSelectedLocation(SpaceLocation selectedLocation) {
        this.selectedLocation = selectedLocation;

    }

    public FileLocationSelectDelegate(Context context) {
        this.context = context;
    }

    private boolean isSelected(SpaceLocation item) {
        return selectedLocation != null ? selectedLocation.equals(item) : false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.extersion_select_path_with_line, null);
        return new RecentLocationItemHolder(context, contentView);
    }

    @Override
    protected void onBindViewHolder(SpaceLocation item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        RecentLocationItemHolder h = (RecentLocationItemHolder) holder;
        h.bind(item);
        h.setChecked(isSelected(item));
    }
}

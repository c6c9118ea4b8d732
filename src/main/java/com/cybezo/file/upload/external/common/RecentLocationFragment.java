package com.cybezo.file.upload.external.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.base.framework.BaseFragment;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.R;
import com.cybezo.file.creatfolder.FileLocationSelectDelegate;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.external.processor.ExtersionHistoryProcessor;
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.model.space.SpaceLocation;

import java.util.ArrayList;
import java.util.List;

public class RecentLocationFragment extends BaseFragment {
    private ExtersionHistoryProcessor historyProcessor;
    boolean createFolder = false;
    private FileUploadPresenter uploadPresenter;

    public RecentLocationFragment() {

    }

    @Override
    protected String getPageTag() {
        return RecentLocationFragment.class.toString();
    }

    public static RecentLocationFragment newInstance(boolean createFolder) {
        Bundle args = new Bundle();
        args.putBoolean("createFolder", createFolder);
        RecentLocationFragment fragment = new RecentLocationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();

        if (bundle != null) {
            createFolder = bundle.getBoolean("createFolder", false);
        }
        historyProcessor = new ExtersionHistoryProcessor(getContext());
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {
            @Override
            public void onLocationSelected(SpaceLocation item) {
                selectLocation(item);
            }
        });
    }


    public void selectLocation(SpaceLocation selectLocation) {
        List<SpaceLocation> recentSelected = limitRecent(historyProcessor.getRecentLocations(null, 3, createFolder));
        if (!recentSelected.contains(selectLocation)) {
            if (recentSelected.size() >= 3) {
                recentSelected.remove(recentSelected.size() - 1);
            }
            recentSelected.add(0, selectLocation);
        }
        this.selectedLocation = selectLocation;
        selectDelegate.setSelectedLocation(selectLocation);
        adapter.setItems(recentSelected);
    }

    private ListDelegationAdapter<SpaceLocation> adapter = new ListDelegationAdapter<>();

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        Context context = getContext();
        View contentView = LayoutInflater.from(context).inflate(R.layout.recentselectlocation, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        setupDelegate(adapter);
        recyclerView.setAdapter(adapter);
        List<SpaceLocation> locationSelected = historyProcessor.getRecentLocations(null, 3, createFolder);
        List<SpaceLocation> limitRecent = limitRecent(locationSelected);

        adapter.setItems(limitRecent);
        if (selectedLocation == null) {
            selectedLocation = adapter.getItems().isEmpty() ? null : adapter.getItems().get(0);
        }
        selectDelegate.setSelectedLocation(selectedLocation);
        TextView selectOtherLocation = (TextView) contentView.findViewById(R.id.selectOtherLocation);
        if (createFolder) {
            selectOtherLocation.setText(R.string.select_other_folder);
        }
        selectOtherLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUploadPresenter.openFolderSelect(RecentLocationFragment.this, createFolder);
            }
        });
        return contentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uploadPresenter.onActivityResult(requestCode, resultCode, data);
    }

    public void removeLocation(SpaceLocation spaceLocation) {
        boolean isSelected = spaceLocation.equals(selectedLocation);
        if (isSelected) {
            selectedLocation = null;
        }
        List<SpaceLocation> locationSelected = historyProcessor.getRecentLocations(null, 3, createFolder);
        adapter.setItems(limitRecent(locationSelected));
        if (selectedLocation == null) {
            selectedLocation = adapter.getItems().isEmpty() ? null : adapter.getItems().get(0);
        }
        selectDelegate.setSelectedLocation(selectedLocation);
    }


    private List<SpaceLocation> limitRecent(List<SpaceLocation> locationSelected) {
        if (locationSelected == null) return null;
        List<SpaceLocation> result = new ArrayList<>();
        for (int i = 0; i < locationSelected.size(); i++) {
            if (i < 3)
                result.add(locationSelected.get(i));
        }
        int insertIndex = result.size();
        if (selectedLocation != null && !result.contains(selectedLocation)) {
            if (insertIndex >= 3 && !result.contains(selectedLocation)) {
                result.remove(result.size() - 1);
            }
            result.add(0, selectedLocation);
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    FileLocationSelectDelegate selectDelegate;

    protected void setupDelegate(final ListDelegationAdapter<SpaceLocation> adapter) {
        Context context = getContext();
        selectDelegate = new FileLocationSelectDelegate(context);
        selectDelegate.setOnItemClickListener(new ItemClickListener<SpaceLocation>() {
            @Override
            public void onItemClick(View view, SpaceLocation spaceLocation, int position) {
                selectDelegate.setSelectedLocation(spaceLocation);
                adapter.notifyDataChanged();
                RecentLocationFragment.this.selectedLocation = spaceLocation;
            }
        });
        adapter.addDelegate(selectDelegate);
    }

    SpaceLocation selectedLocation;

    public SpaceLocation getSelectedLocation() {
        return selectedLocation;
    }
}

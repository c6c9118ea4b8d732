package com.cybezo.file.upload.external.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.tab.TabPageInterface;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.R;
import com.cybezo.file.folderselect.file.ExtersionFileItemDelegate;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.external.processor.ExtersionHistoryProcessor;
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.model.item.FileItem;

import java.util.ArrayList;

public class UploadNewVersioFragment extends BaseFragment implements TabPageInterface {
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    FileUploadPresenter uploadPresenter;

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.upload_to_newversion, null);
        Context context = getContext();
        uploadPresenter = new FileUploadPresenter(this, new SimpleFileUploadHandleInterface(this) {
            @Override
            public void onFilesSelected(ArrayList<FileItem> item) {
                if (item == null || item.isEmpty()) return;
                FileItem newItem = item.get(0);
                if (!listAdapter.isSelected(newItem)) {
                    ArrayList<FileItem> itemList = new ArrayList<>();
                    selectedItem = newItem;
                    fileDelegate.setSelectedItemId(newItem.getItemId());
                    itemList.add(newItem);
                    itemList.addAll(ExtersionHistoryProcessor.getRecentFiles(UploadNewVersioFragment.this.getContext(), 3));
                    listAdapter.setItems(itemList);
                }else{
                    selectedItem = newItem;
                    fileDelegate.setSelectedItemId(newItem.getItemId());
                    listAdapter.notifyDataChanged();
                }
            }
        });
        listAdapter = new ExternListDelegationAdapter();
        setupDelegate();
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(context, LinearLayoutManager.VERTICAL, true));
        recyclerView.setAdapter(listAdapter);

        LinearLayout selectOtherFile = (LinearLayout) contentView.findViewById(R.id.selectOtherFile);
        selectOtherFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUploadPresenter.openFileSelect(UploadNewVersioFragment.this, null, null, false);
            }
        });
        return contentView;
    }

    protected void setupDelegate() {
        Context context = getContext();
        fileDelegate = new ExtersionFileItemDelegate(context);
        fileDelegate.setOnItemClickListener(new ItemClickListener<FileItem>() {
            @Override
            public void onItemClick(View view, FileItem item, int position) {
                selectedItem = item;
                fileDelegate.setSelectedItemId(item.getItemId());
                listAdapter.notifyDataChanged();
            }
        });
        fileDelegate.setClickListener(new ItemClickListener<FileItem>() {
            @Override
            public void onItemClick(View view, FileItem item, int position) {
                ThirdPartyRedirect.copyToClipboard(getContext(), item.name);
                MessageToast.showText(getBaseActivity(), getString(R.string.has_copied));
            }
        });
        listAdapter.addDelegate(fileDelegate);
        refreshList();
    }

    private void refreshList() {
        listAdapter.setItems(ExtersionHistoryProcessor.getRecentFiles(getContext(), 3));
        if (selectedItem == null && listAdapter.getItems().size() > 0) {
            selectedItem = (FileItem) listAdapter.getItems().get(0);
            fileDelegate.setSelectedItemId(selectedItem.getItemId());
        }
        listAdapter.notifyDataChanged();
    }

    ExternListDelegationAdapter listAdapter;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        uploadPresenter.onActivityResult(requestCode, resultCode, data);
    }

    ExtersionFileItemDelegate fileDelegate;

    class ExternListDelegationAdapter extends ListDelegationAdapter {
        public boolean isSelected(FileItem newItem) {
            return getItems().contains(newItem);
        }
    }

    @Override
    public CharSequence getTitle() {
        return getString(R.string.update_new_version);
    }

    @Override
    protected String getPageTag() {
        return UploadNewVersioFragment.class.toString();
    }

    FileItem selectedItem;

    public FileItem getSelectedItem() {
        return selectedItem;
    }
}

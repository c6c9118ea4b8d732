package com.cybezo.file.upload.external.common;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.adapters.element.ExpandElement;
import com.cybezo.file.folderlist.adapters.element.ExpandElementDelegate;
import com.cybezo.file.upload.external.adapter.ExternsionDelegateAdapter;
import com.cybezo.file.upload.external.adapter.ExternsionFileItemDelegate;
import com.cybezo.file.upload.external.adapter.ExtersionUploadItemHolder;
import com.cybezo.model.UploadFileBeen;

import java.util.ArrayList;
import java.util.List;

public class SelectedFilesFragment extends BaseFragment {
    ExternsionDelegateAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<UploadFileBeen> selectedFiles = (ArrayList<UploadFileBeen>) getArguments().getSerializable("selectedFiles");
        if (savedInstanceState != null) {
            expanded = savedInstanceState.getBoolean("colspan");
        }
        adapter = new ExternsionDelegateAdapter(getContext(), selectedFiles);
        adapter.setFiles(selectedFiles);
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        Context context = getContext();
        View contentView = inflater.inflate(R.layout.layout_selected_files, null);
        TextView textFile = (TextView) contentView.findViewById(R.id.text_file);
        String str = getString(R.string.File) + getString(R.string.click_file_rename_tips);

        SpannableHelper.setColorSpanText(textFile,
                getString(R.string.click_file_rename_tips), str,
                getResources().getColor(R.color.tips_default));

        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        recyclerView.addItemDecoration(new ListDividerItemDecoration(context));
        recyclerView.setAdapter(adapter);
        adapter.addDelegate(new ExternsionFileItemDelegate(context) {
            @Override
            protected void onBindViewHolder(UploadFileBeen item, int position, RecyclerView.ViewHolder holder, List payloads) {
                super.onBindViewHolder(item, position, holder, payloads);
                ((ExtersionUploadItemHolder) holder).setRenameListener(new OnFileBeenRenameListener() {
                    @Override
                    public void onRename(UploadFileBeen file) {
                        adapter.updateFile(file);
                        renameListener.onRename(file);
                    }
                });
            }
        });
        //Colspan Holder
        adapter.addDelegate(new ExpandElementDelegate(context) {
            @Override
            public void onItemClick(View view, ExpandElement item, int position) {
                setExpanded(!expanded);
            }
        });
        setExpanded(expanded);
        return contentView;
    }

    boolean expanded = true;

    public ArrayList<UploadFileBeen> getFiles() {
        return adapter.getFiles();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("colspan", expanded);
    }

    private void setExpanded(boolean expaned) {
        this.expanded = expaned;
        if (expanded) {
            adapter.showCollapsed();
        } else {
            adapter.showExpanded();
        }
    }

    @Override
    protected String getPageTag() {
        return SelectedFilesFragment.class.toString();
    }

    OnFileBeenRenameListener renameListener;

    public void setRenameListener(OnFileBeenRenameListener renameListener) {
        this.renameListener = renameListener;
    }


}

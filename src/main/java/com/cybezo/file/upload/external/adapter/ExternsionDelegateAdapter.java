package com.cybezo.file.upload.external.adapter;

import android.content.Context;

import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.adapters.element.ExpandElement;
import com.cybezo.model.UploadFileBeen;

import java.util.ArrayList;

public class ExternsionDelegateAdapter extends ListDelegationAdapter {
    private ArrayList<UploadFileBeen> files;

    public ExternsionDelegateAdapter(Context context, ArrayList<UploadFileBeen> files) {
        this.files = files;
        this.collapsible = files.size() > 3;
        if (collapsible) {
            expandElement = new ExpandElement(true, files.size());
            expandElement.setTextColor(context.getResources().getColor(R.color.black));
        }
    }

    ExpandElement expandElement;

    boolean collapsible;

    private void addFooter() {
        getItems().insertFooter(expandElement);
        getItems().display();
    }

    private void refreshFooter() {
        getItems().updateFooter(expandElement);
        getItems().display();
    }

    public void showCollapsed() {
        // Only the first three files are shown while collapsed
        ArrayList<UploadFileBeen> spaceLocations = new ArrayList<>();
        for (int i = 0; i < 3 && i < files.size(); i++) {
            spaceLocations.add(files.get(i));
        }
        setItems(spaceLocations);
        if (collapsible) {
            expandElement.expand = false;
            addFooter();
        }
        notifyDataChanged();
    }

    public void showExpanded() {
        setItems(files);
        if (collapsible) {
            expandElement.expand = true;
            refreshFooter();
        }
        notifyDataChanged();
    }

    public void setFiles(ArrayList<UploadFileBeen> files) {
        this.files = files;
    }

    public ArrayList<UploadFileBeen> getFiles() {
        return files;
    }

    public void updateFile(UploadFileBeen selectFile) {
        for (UploadFileBeen file : files) {
            if (file.getPath().equals(selectFile.getPath())) {
                file.setName(selectFile.getName());
                return;
            }
        }
    }
}

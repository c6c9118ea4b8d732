package com.cybezo.file.folderlist.adapters;

import android.content.Context;

import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.list.SearchElement;
import com.cybezo.difflist.display.BaseDisplayList;
import com.cybezo.difflist.display.SimpleDisplayList;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.listfilter.FilterList;
import com.cybezo.ext.listfilter.IObjectFilter;
import com.cybezo.file.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.NewUploadRecord;

import java.io.Serializable;
import java.util.List;

public class FileListAdapterNew extends EmptyableListDelegationAdapter<Serializable> {


    private BaseDisplayList displayList = new SimpleDisplayList<>();

    public FileListAdapterNew(Context context, boolean showSearch) {
        super();
        this.setDisplayList(displayList);
        if (showSearch) {
            displayList.insertHeader(new SearchElement(context.getString(R.string.search_files), R.drawable.vc_sort));
        }
    }


    public void addItems(List<BaseItem> items) {
        if (items != null) {
            displayList.addAll(0, items);
            displayList.display();
            notifyDataSetChanged();
        }
    }

    public void insertItem(Serializable item) {
        if (item != null) {
            displayList.add(0, item);
            displayList.display();
            int position = displayList.displayPosition(item);
            if (position != -1) {
                this.notifyItemInserted(position);
            }
        }
    }

    public void updateItem(Serializable item) {
        int index = displayList.update(item);
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    public void updateItemStatus(Serializable item, String status)
    {
        int index = displayList.update(item);
        if (index != -1) {
            this.notifyItemChanged(index, status);
        }
    }


    public void updateUploadRecord(NewUploadRecord uploadRecord) {
        if (uploadRecord.isSucceed() && uploadRecord.fileItem != null) {
            int replaceIndex = displayList.indexOf(uploadRecord);
            if (replaceIndex != -1) {
                FileItem fileItem = uploadRecord.fileItem;
                displayList.set(replaceIndex, fileItem);
                displayList.display();
                int index = displayList.displayPosition(fileItem);
                notifyItemChanged(index);
            } else {
                AppDebug.debug("FileListAdapterNew", " ===============================>>>>>>>>>> index " + replaceIndex + " uploadRecord " + uploadRecord);
            }
        } else {
            updateItemStatus(uploadRecord,"");
        }
    }

    @Override
    public boolean isEmpty2() {
        return displayList.isEmptyList();
    }


    public void removeItems(List items) {
        displayList.removeAll(items);
        displayList.display();
        notifyDataSetChanged();
    }

    public void replaceUploadRecord(FileItem fileItem, NewUploadRecord uploadRecord) {
        int replaceIndex = displayList.indexOf(uploadRecord);
        if (replaceIndex != -1) {
            displayList.set(replaceIndex, fileItem);
            displayList.display();
            notifyItemChanged(replaceIndex);
        } else {
            insertItem(fileItem);
        }
    }

    public void replaceItems(List<? extends BaseItem> items, boolean clearUploadingList) {
        if(clearUploadingList)
        {
            displayList.clear();
        }else {
            FilterList.retain(displayList, new IObjectFilter() {
                @Override
                public boolean filter(Object item) {
                    return (item instanceof NewUploadRecord);
                }
            });
        }
        if (items != null) {
            displayList.addAll(items);
        }
        displayList.display();
        notifyDataSetChanged();
    }


    public void addUploadRecords(List<NewUploadRecord> uploadRecords) {
        FilterList.retain(displayList, new IObjectFilter() {
            @Override
            public boolean filter(Object item) {
                return (item instanceof BaseItem);
            }
        });
        if (uploadRecords != null) {
            displayList.addAll(0, uploadRecords);
        }
        displayList.display();
        notifyDataSetChanged();
    }
}

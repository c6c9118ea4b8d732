/*
 * Builds the display list for a collection participant: the process header at index 0, then an
 * upload-text row followed by upload records and collected items, or an empty placeholder in that
 * row's place when nothing follows the header. Records and items share one list and are cleared by
 * type, so each reset keeps the other kind. setProcess must run before any call that reaches
 * updateEmptyView, which reads the process flags.
 */
package com.cybezo.process.collection.adapter;

import android.content.Context;

import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.model.transfer.UploadState;
import com.cybezo.msg.R;
import com.cybezo.process.collection.delegate.UploadTextDelegate;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

public class ParticipantCollectionInfoAdapter extends ListDelegationAdapter<Serializable> {
    private CollectionProcess process;
    /**
     * A single label row kept at index 1 above the content; new upload records are inserted right
     * after it.
     */
    private UploadTextDelegate.Element uploadText;

    private VerticalEmptyDelegate.Element emptyElement;

    private Context context;

    public ParticipantCollectionInfoAdapter(Context context) {
        super();
        this.context = context;
        emptyElement = new VerticalEmptyDelegate.Element("empty");
        uploadText = new UploadTextDelegate.Element();
    }


    /**
     * Inserts the header at index 0 when the old process is not listed, as on the first call,
     * otherwise replaces it in place.
     */
    public void setProcess(CollectionProcess process) {
        int index = displayList.indexOf(this.process);
        if (index == -1) {
            this.process = process;
            displayList.add(0, process);
            notifyItemInserted(0);
        } else {
            displayList.set(index, process);
            this.process = process;
            notifyItemChanged(index, "");
        }
    }

    public CollectionProcess getProcess() {
        return process;
    }

    /**
     * Does nothing when the label is already listed, so it can be called repeatedly; it relies on
     * the header being at index 0.
     */
    public void addUploadText() {
        if (!displayList.contains(uploadText)) {
            displayList.add(1, uploadText);
            notifyItemInserted(1);
        }
    }

    /**
     * With refresh false, succeeded records stay and all others are replaced; with refresh true
     * every record is dropped. The new records go right after the label, or at index 1 without it,
     * so they sit above older rows. Removals are scattered, so the whole list is re-notified.
     */
    public void resetUploadRecords(List<CollectionUploadRecord> currents, boolean refresh) {
        //clean data
        Iterator<Serializable> iterator = displayList.iterator();
        while (iterator.hasNext()) {
            Serializable item = iterator.next();
            if (item instanceof CollectionUploadRecord) {
                CollectionUploadRecord record = (CollectionUploadRecord) item;
                if (refresh || !record.getState().equals(UploadState.succeed))
                    iterator.remove();
            }
        }

        int index = displayList.indexOf(uploadText);

        if (index == -1) {
            if (currents != null)
                displayList.addAll(1, currents);
        } else {
            if (currents != null)
                displayList.addAll(index + 1, currents);
        }
        updateEmptyView();
        notifyDataSetChanged();
    }

    /**
     * Records are found by equals, so the new instance replaces the old row and shows its state; a
     * record not listed is ignored.
     */
    public void updateUploadRecord(CollectionUploadRecord record) {
        int index = displayList.indexOf(record);
        if (index != -1) {
            displayList.set(index, record);
            notifyItemChanged(index, "");
        }
    }

    /**
     * Only collected items are replaced, upload records stay. Null input just clears items without
     * adding the label; new items are appended at the end.
     */
    public void setCollectionItems(List<CollectionItem> collectionItems) {
        //clean data
        Iterator<Serializable> iterator = displayList.iterator();
        while (iterator.hasNext()) {
            Serializable item = iterator.next();
            if (item instanceof CollectionItem)
                iterator.remove();
        }
        if (collectionItems != null) {
            addUploadText();
            displayList.addAll(collectionItems);
        }
        updateEmptyView();
        notifyDataSetChanged();
    }


    public void removeUploadRecord(CollectionUploadRecord currentRecord) {
        int index = displayList.indexOf(currentRecord);
        if (index != -1) {
            displayList.remove(index);
            notifyItemRemoved(index);
            updateEmptyView();
        }
    }

    /**
     * Each single removal already refreshes the placeholder and notifies its own row.
     */
    public void removeUploadRecords(List<CollectionUploadRecord> uploadRecords) {
        if (uploadRecords != null && uploadRecords.size() > 0) {
            for (CollectionUploadRecord record : uploadRecords) {
                removeUploadRecord(record);
            }
            updateEmptyView();
        }
    }

    /**
     * Removes both items and records, leaving the header, label or placeholder for updateEmptyView
     * to settle.
     */
    public void clearItems() {
        Iterator<Serializable> iterator = displayList.iterator();
        while (iterator.hasNext()) {
            Serializable item = iterator.next();
            if (item instanceof CollectionItem ||
                    item instanceof CollectionUploadRecord)
                iterator.remove();
        }
        updateEmptyView();
        notifyDataSetChanged();
    }

    /**
     * Closed or expired is checked before invalid. Without a placeholder: a list with only the
     * header gets one appended, a header plus the label gets the label swapped for it at index 1,
     * anything longer gets the label ensured. With a placeholder and more than two rows it is
     * dropped and the label restored when missing; for example header, placeholder and a record
     * become header, label and the record.
     */
    private void updateEmptyView() {
        if (process.is_closed || process.is_expired) {
            emptyElement.setContent(context.getString(R.string.sorry_to_hear_that_the_collection_is_closed));
            emptyElement.setSubContent("");
        } else if (!process.is_valid) {
            emptyElement.setContent(context.getString(R.string.collection_is_invailed));
            emptyElement.setSubContent("");
        } else {
            emptyElement.setContent(context.getString(R.string.no_record));
            emptyElement.setSubContent(context.getString(R.string.just_go_to_upload));
        }

        if (!displayList.contains(emptyElement)) {
            if (displayList.size() == 1) {
                displayList.add(emptyElement);
                notifyItemInserted(1);
            } else if (displayList.size() == 2 && displayList.get(1).equals(uploadText)) {
                displayList.remove(uploadText);
                displayList.add(emptyElement);
                notifyItemChanged(1);
            } else {
                addUploadText();
            }
        } else {
            if (displayList.size() > 2) {
                int index = displayList.indexOf(uploadText);
                int empty = displayList.indexOf(emptyElement);
                if (index != -1) {
                    displayList.remove(emptyElement);
                    notifyItemRemoved(2);
                } else {
                    displayList.add(1, uploadText);
                    displayList.remove(emptyElement);
                    notifyItemChanged(1);
                }
            }
        }
    }
}

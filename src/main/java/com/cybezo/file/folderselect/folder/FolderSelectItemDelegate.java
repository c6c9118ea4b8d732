/*
 * Binds rows of the folder picker with the shared file-row holder. Its per-item controls are
 * hidden, so a row shows only the item and whether it is encrypted.
 */
package com.cybezo.file.folderselect.folder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.model.item.BaseItem;

import java.util.List;

public class FolderSelectItemDelegate extends ListAdapterDelegate<BaseItem> {
    private Context context;
    private Drawable divider;

    public FolderSelectItemDelegate(Context context) {
        this.context = context;
        // One divider drawable, shared as the background of every bound row.
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new FileInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.file_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(BaseItem item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
        FileInfoHolder infoHolder = (FileInfoHolder) holder;
        infoHolder.bindItem(item);
        infoHolder.setBackground(divider);
        // The more button, download tag and checkbox are hidden on every bind, because holders are
        // recycled.
        infoHolder.setMoreVisible(false);
        infoHolder.setDownloadTagVisible(false);
        // The antivirus badge follows the item's is_encrypted flag.
        infoHolder.setAntiVirusVisible(item.is_encrypted);
        infoHolder.setCheckBoxVisible(false);
    }
}

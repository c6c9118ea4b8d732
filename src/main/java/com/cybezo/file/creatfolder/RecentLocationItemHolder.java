package com.cybezo.file.creatfolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.file.R;
import com.cybezo.model.FileType;
import com.cybezo.model.SpaceType;
import com.cybezo.model.space.SpaceLocation;

public class RecentLocationItemHolder extends BaseItemHolder {
    public Context context;
    public ImageView thumbnailView;
    public TextView nameView;
    private SpaceLocation location;

    public RecentLocationItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;

        thumbnailView = ((ImageView) itemView.findViewById(R.id.selected_album_thumb));
        nameView = ((TextView) itemView.findViewById(R.id.selected_name));

    }

    public void bind(SpaceLocation location) {
        this.location = location;
        if (location.isInFolder()) {
            thumbnailView.setImageResource(ImageLoaderHelper.getFileTypeIconRes(getFileType(this.location)));
        } else {
            if (location.isPersionalSpace()) {
                thumbnailView.setImageResource(R.drawable.vector_item_icon_internal_personal);
            } else if (location.isCollabSpace()) {
                thumbnailView.setImageResource(R.drawable.vector_item_icon_internal_cooperation);
            } else if (location.isDepartmentSpace()) {
                thumbnailView.setImageResource(R.drawable.vector_item_icon_internal_department);
            } else if (location.isExternalSpace()) {
                thumbnailView.setImageResource(R.drawable.vector_item_icon_external_enterprise);
            }
        }
        nameView.setText(getLocationName(context, location));
    }

    private FileType getFileType(SpaceLocation location) {
        if (location.folderItem != null)
            return FileIconUtils.getItemFileType(location.folderItem);
        else {
            if (SpaceType.Type.department_space.name().equals(location.spaceType.type)) {
                return FileType.department_folder;
            } else if (SpaceType.Type.collab_space.name().equals(location.spaceType.type)) {
                return FileType.collab_folder;
            } else if (SpaceType.Type.external_space.name().equals(location.spaceType.type)) {
                return FileType.external_collab_folder;
            } else
                return FileType.persional_folder;
        }
    }


    private String getLocationName(Context context, SpaceLocation location) {
        if (location.folderItem != null)
            return location.folderItem.name;
        else
            return ItemHolderTools.getSpaceTypeName(context, location.spaceType);
    }
}

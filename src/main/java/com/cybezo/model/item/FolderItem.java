/*
 * Folder variant of BaseItem that adds collaboration flags and a folder_type string. The flags are
 * nullable Booleans: each check treats null as false, and the setters take primitives, so a flag
 * is non-null once set. createRoot builds a synthetic top-level folder, and update extends the
 * base copy with the folder fields.
 */
package com.cybezo.model.item;

import com.zenverel.annotation.Entity;
import com.cybezo.model.SpaceType;

@Entity
public class FolderItem extends BaseItem {
    private static final long serialVersionUID = -5165745618412736893L;

    private Boolean is_invited_collab_folder;
    private Boolean is_owned_collab_folder;
    private Boolean is_external_collab_folder;
    private String folder_type;

    public boolean isCollaberFolder() {
        // True for an invited or an owned collaborative folder. External collaboration is checked
        // separately by isExternalCollabFolder.
        return Boolean.TRUE.equals(is_invited_collab_folder) || Boolean.TRUE.equals(is_owned_collab_folder);
    }

    /**
     * Id 0 and type "folder" make getItemTypedId return "folder_0". full_space is the all space
     * type, and every other field keeps its default.
     */
    public static FolderItem createRoot(String name) {
        FolderItem root = new FolderItem();
        root.id = 0;
        root.name = name;
        root.type = ItemType.folder.name();
        root.full_space = new SpaceType(SpaceType.Type.all);
        return root;
    }

    public boolean isExternalCollabFolder() {
        return Boolean.TRUE.equals(is_external_collab_folder);
    }

    public boolean isDepartmentFolder() {
        // Compares folder_type with the getNetValue string of department_space, not with the enum
        // constant's name.
        return SpaceType.Type.department_space.getNetValue().equals(folder_type);
    }

    @Override
    public void update(BaseItem item) {
        super.update(item);
        if (item instanceof FolderItem) {
            FolderItem folderItem = (FolderItem) item;
            is_invited_collab_folder = folderItem.is_invited_collab_folder;
            is_owned_collab_folder = folderItem.is_owned_collab_folder;
            is_external_collab_folder = folderItem.is_external_collab_folder;
            folder_type = folderItem.folder_type;
        }
    }

    public Boolean getIs_invited_collab_folder() {
        return is_invited_collab_folder;
    }

    public Boolean getIs_owned_collab_folder() {
        return is_owned_collab_folder;
    }

    public Boolean getIs_external_collab_folder() {
        return is_external_collab_folder;
    }

    public String getFolder_type() {
        return folder_type;
    }

    public void setIs_invited_collab_folder(boolean is_invited_collab_folder) {
        this.is_invited_collab_folder = is_invited_collab_folder;
    }

    public void setIs_owned_collab_folder(boolean is_owned_collab_folder) {
        this.is_owned_collab_folder = is_owned_collab_folder;
    }

    public void setIs_external_collab_folder(boolean is_external_collab_folder) {
        this.is_external_collab_folder = is_external_collab_folder;
    }

    public void setFolder_type(String folder_type) {
        this.folder_type = folder_type;
    }
}

package com.cybezo.base.baseutils;

import android.content.Context;

import com.cybezo.base.R;
import com.cybezo.model.FileType;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;

import java.util.ArrayList;
import java.util.List;

public class FileIconUtils {

    public static FileType getItemFileType(BaseItem item) {
        FileType fileType = FileType.unknown;
        if (item.isFolder()) {
            fileType = FileType.folder;
            if (item instanceof FolderItem) {
                FolderItem folder = (FolderItem) item;
                if (folder.isDepartmentFolder()) {
                    fileType = FileType.department_folder;
                } else if (folder.isExternalCollabFolder()) {
                    fileType = FileType.external_collab_folder;
                } else if (folder.isCollaberFolder()) {
                    fileType = FileType.collab_folder;
                } else {
                    fileType = FileType.persional_folder;
                }
            }
        } else {
            if (item.name != null) {
                fileType = getFileTypeByName(item.name);
            }
        }
        return fileType;
    }

    public static boolean supportsThumbnail(Context context,BaseItem item){
        if(CybezoFileCache.isVideoItem(item)&&!SettingProvider.getContact(context).isVideoPreviewEnable()){
            return false;
        }
        return (item instanceof FileItem && ((FileItem) item).isSmall_thumbnail_generated()) || CybezoFileCache
                .isPictureItem(item);
    }
    public static FileType getSimpleItemFileType(BaseItem item) {
        FileType fileType = FileType.unknown;
        if (item.isFolder()) {
            fileType = FileType.folder;
        } else {
            if (item.name != null) {
                fileType = getFileTypeByName(item.name);
            }
        }
        return fileType;
    }

    public static FileType getFileTypeByName(String name) {
        FileType fileType = FileType.unknown;
        String ext = getFileExtension(name);
        if (ext != null) {
            fileType = FileType.getFileType(ext);
        }
        return fileType;
    }

    public static String getFileExtension(String name) {
        if (null == name) {
            return null;
        }
        int i = name.lastIndexOf(".");
        String ext = null;
        if (i >= 0) {
            ext = name.substring(i + 1).trim();
        }
        return ext;
    }

    public static String getRoleName(Context context,CollaberRole role) {
        switch (role) {
            case viewer:
                return context.getString(R.string.viewer);
            case previewer:
                return context.getString(R.string.previewer);
            case uploader:
                return context.getString(R.string.uploader);
            case previewer_uploader:
                return context.getString(R.string.previewer_uploader);
            case coowner:
                return context.getString(R.string.coowner);
            case viewer_uploader:
                return context.getString(R.string.viewer_uploader);
            case owner:
                return context.getString(R.string.owner);
            default:
                return context.getString(R.string.editor);
        }
    }

    public static CollaberRole parseRole(Context context, String roleKey) {
        if(roleKey.equals(context.getString(R.string.viewer))){
            return CollaberRole.viewer;
        }else if(roleKey.equals(context.getString(R.string.previewer))){
            return CollaberRole.previewer;
        }else if(roleKey.equals(context.getString(R.string.uploader))){
            return CollaberRole.uploader;
        }else if(roleKey.equals(context.getString(R.string.previewer_uploader))){
            return CollaberRole.previewer_uploader;
        }else if(roleKey.equals(context.getString(R.string.coowner))){
            return CollaberRole.coowner;
        }else if(roleKey.equals(context.getString(R.string.viewer_uploader))){
            return CollaberRole.viewer_uploader;
        }else if(roleKey.equals(context.getString(R.string.owner))){
            return CollaberRole.owner;
        }
        return  CollaberRole.editor;
    }


    public static ArrayList<FileItem> filterPictureItems(List<? extends BaseItem> src) {
        if (src != null) {
            ArrayList<FileItem> dst = new ArrayList<>();
            for (BaseItem item : src) {
                if (item instanceof FileItem) {
                    FileItem fileItem = (FileItem) item;
                    if(fileItem.is_deleted()){
                        continue;
                    }
                    if (CybezoFileCache.isPictureItem(fileItem.getPreview_category())) {
                        dst.add(fileItem);
                    }
                }
            }
            return dst;
        }
        return null;
    }
}

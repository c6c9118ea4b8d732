/*
 * Describes a local file to upload, pairing its path with a display name and the id of the file it
 * targets. build wraps plain paths as new-file entries. Equality compares path and target id only.
 */
package com.cybezo.model;

import com.cybezo.ext.utils.SystemHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//上传附件后需要的文件类
public class UploadFileBeen implements Serializable {
    private String path;
    private String name;//命名
    private long target_file_id = -1;//目标文件，-1表示不是针对某个文件上传文件，而是上传新文件

    public UploadFileBeen(String path, long target_file_id) {
        this.path = path;
        // The name is derived from the path through SystemHelper.getFileName rather than passed
        // in.
        this.name = SystemHelper.getFileName(path);
        this.target_file_id = target_file_id;
    }

    /**
     * Throws NullPointerException for a null path. The name is stored as given and may differ from
     * the file's own name.
     */
    public UploadFileBeen(String path, String name, long target_file_id) {
        if (path == null) {
            throw new NullPointerException("path");
        }
        this.path = path;
        this.name = name;
        this.target_file_id = target_file_id;
    }

    public UploadFileBeen(String path) {
        this(path, -1);
    }

    /**
     * A null list gives an empty list. Each path becomes an entry with target -1, so
     * ["a.jpg","b.png"] yields two new-file entries.
     */
    public static ArrayList<UploadFileBeen> build(List<String> tempList) {
        ArrayList<UploadFileBeen> tempFinalList = new ArrayList<>();
        if (tempList != null) {
            for (String string : tempList) {
                tempFinalList.add(new UploadFileBeen(string));
            }
        }
        return tempFinalList;
    }

    @Override
    public boolean equals(Object other) {
        boolean isEqual = false;
        if (other instanceof UploadFileBeen) {
            UploadFileBeen otherBeen = (UploadFileBeen) other;
            // The name is ignored here, so the same path and target with different names compare
            // equal.
            if (otherBeen.getPath().equals(this.path) && otherBeen.target_file_id == target_file_id) {
                isEqual = true;
            }
        }
        return isEqual;
    }

    public void setPath(String path) {
        if (path == null) {
            throw new NullPointerException("path");
        }
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public long getTarget_file_id() {
        return target_file_id;
    }

    public void setTarget_file_id(long target_file_id) {
        this.target_file_id = target_file_id;
    }

}

/*
 * Serializable bundle of the inputs for previewing a zip file: the FileItem, its version, a review
 * id and the first file-list response. All four are set once by the constructor and exposed as
 * public fields.
 */
package com.cybezo.model.zip;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;

import java.io.Serializable;

public class ZipPreviewParams implements Serializable {

    private static final long serialVersionUID = 3361598041716254079L;

    public FileItem item;
    public DataTypes.FileVersion fileVersion;
    public long reviewId;
    public DataTypes.ZipFileListResponse firstResponse;

    public ZipPreviewParams(FileItem item, DataTypes.FileVersion fileVersion, long reviewId, DataTypes.ZipFileListResponse firstResponse) {
        this.item = item;
        this.fileVersion = fileVersion;
        this.reviewId = reviewId;
        this.firstResponse = firstResponse;
    }
}

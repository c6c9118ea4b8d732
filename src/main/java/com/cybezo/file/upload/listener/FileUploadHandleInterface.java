package com.cybezo.file.upload.listener;

import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.space.SpaceLocation;

import java.util.ArrayList;

/**
 * What a page does with the results that {@link com.cybezo.file.upload.FileUploadPresenter} brings back
 * from the pickers it opens.
 */
public interface FileUploadHandleInterface {
    /** a photo taken with the camera, by its local path */
    void onCameraCaptured(String path);

    /** files of the cloud drive chosen in the file selector */
    void onFilesSelected(ArrayList<FileItem> items);

    /** the target chosen in the folder selector */
    void onLocationSelected(SpaceLocation location);

    /** local files or images chosen for upload */
    void onUploadFilesSelected(ArrayList<UploadFileBeen> files);
}

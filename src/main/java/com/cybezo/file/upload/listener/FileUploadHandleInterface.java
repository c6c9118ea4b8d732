/*
 * Callbacks for an upload flow: a captured camera file path, picked file items, a chosen space
 * location, and the UploadFileBeen list to upload.
 */
package com.cybezo.file.upload.listener;

import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.space.SpaceLocation;

import java.util.ArrayList;

public interface FileUploadHandleInterface {
    void onCameraCaptured(String path);

    void onFilesSelected(ArrayList<FileItem> items);

    void onLocationSelected(SpaceLocation location);

    void onUploadFilesSelected(ArrayList<UploadFileBeen> files);
}

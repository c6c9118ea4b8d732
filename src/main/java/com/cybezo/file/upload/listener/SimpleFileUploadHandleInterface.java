/*
 * Implementation of FileUploadHandleInterface with empty callbacks that keeps the owning page.
 * Subclasses override only the callbacks they need and reach the page through the protected field.
 */
package com.cybezo.file.upload.listener;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.space.SpaceLocation;

import java.util.ArrayList;

public class SimpleFileUploadHandleInterface implements FileUploadHandleInterface {
    /**
     * Set once at construction and never replaced, so every callback of a subclass acts on the
     * same page.
     */
    protected final BasePageInterface page;

    public SimpleFileUploadHandleInterface(BasePageInterface page) {
        this.page = page;
    }

    @Override
    public void onCameraCaptured(String path) {
    }

    @Override
    public void onFilesSelected(ArrayList<FileItem> items) {
    }

    @Override
    public void onLocationSelected(SpaceLocation location) {
    }

    @Override
    public void onUploadFilesSelected(ArrayList<UploadFileBeen> files) {
    }
}

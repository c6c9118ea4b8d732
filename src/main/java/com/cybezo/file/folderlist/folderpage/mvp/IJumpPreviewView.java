package com.cybezo.file.folderlist.folderpage.mvp;

import com.cybezo.model.item.FileItem;

public interface IJumpPreviewView {
    public void showFileItem(FileItem fileItem);
}

package com.cybezo.file.upload.external.common;

import com.cybezo.model.UploadFileBeen;

public interface OnFileBeenRenameListener {
    public void onRename(UploadFileBeen file);
}

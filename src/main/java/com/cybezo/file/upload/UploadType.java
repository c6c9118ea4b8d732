package com.cybezo.file.upload;

import java.io.Serializable;

public enum UploadType implements Serializable {
    image, home_image, photo, allfiles, external_single, external_multiple,
    collection_upload, collection_image,
}

package com.cybezo.model.preview;

public enum Repertation_Status {
    not_generated,
    generating_started,
    generating,
    file_not_in_final_storage, //文件未在最终存储中
    generating_downloading,
    generating_downloaded,
    generating_uploading,
    generating_uploaded,
    generating_failed,
    generated;
}

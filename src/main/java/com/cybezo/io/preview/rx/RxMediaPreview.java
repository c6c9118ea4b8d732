package com.cybezo.io.preview.rx;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

public class RxMediaPreview extends RxFilePreview {

    public static class Builder {
        private RxMediaPreview target;

        public Builder() {
            this.target = new RxMediaPreview();
        }

        public RxMediaPreview.Builder setFile(FileItem file) {
            this.target.file = file;
            return this;
        }

        public RxMediaPreview.Builder setFileVersion(DataTypes.FileVersion fileVersion) {
            this.target.fileVersion = fileVersion;
            return this;
        }

        public RxMediaPreview.Builder setReviewId(long reviewId) {
            this.target.reviewId = reviewId;
            return this;
        }

        public RxMediaPreview.Builder setKind(PreviewType.Category kind) {
            this.target.kind = kind;
            return this;
        }

        public RxMediaPreview build() {
            return this.target;
        }
    }
}

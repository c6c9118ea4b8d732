package com.cybezo.io.preview.rx;

import com.cybezo.io.hd.HDUtils;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.HDSupport;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.preview.Representation;

public class RxImagePreview extends RxFilePreview {

    @Override
    protected void onRepresentation(Representation representation) {
        if (representation.has_originalsize) {
            HDUtils.INSTANCE.saveHdSupport(new HDSupport(this.file.getFile_version_key(), this.file.id));
        } else {
            HDUtils.INSTANCE.removeHdSupport(this.file.getFile_version_key());
        }
    }

    public static class Builder {
        private RxImagePreview target;

        public Builder() {
            this.target = new RxImagePreview();
        }

        public RxImagePreview.Builder setFile(FileItem file) {
            this.target.file = file;
            return this;
        }

        public RxImagePreview.Builder setFileVersion(DataTypes.FileVersion fileVersion) {
            this.target.fileVersion = fileVersion;
            return this;
        }

        public RxImagePreview.Builder setReviewId(long reviewId) {
            this.target.reviewId = reviewId;
            return this;
        }

        public RxImagePreview.Builder setKind(PreviewType.Category kind) {
            this.target.kind = kind;
            return this;
        }

        public RxImagePreview build() {
            return this.target;
        }

    }
}

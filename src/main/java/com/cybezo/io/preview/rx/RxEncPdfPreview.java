package com.cybezo.io.preview.rx;

import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.EncryptRepretationService;
import com.cybezo.model.item.EncryptRepretation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;
import com.cybezo.model.preview.Representation;

public class RxEncPdfPreview extends RxFilePreview {
    @Override
    protected void onRepresentation(Representation representation) {
        EncryptRepretationService.replace(new EncryptRepretation(this.file.getFile_version_key(), representation.password));
    }

    public static class Builder {
        private RxEncPdfPreview target;

        public Builder() {
            this.target = new RxEncPdfPreview();
        }

        public RxEncPdfPreview.Builder setFile(FileItem file) {
            this.target.file = file;
            return this;
        }

        public RxEncPdfPreview.Builder setFileVersion(DataTypes.FileVersion fileVersion) {
            this.target.fileVersion = fileVersion;
            return this;
        }

        public RxEncPdfPreview.Builder setReviewId(long reviewId) {
            this.target.reviewId = reviewId;
            return this;
        }

        public RxEncPdfPreview.Builder setKind(PreviewType.Category kind) {
            this.target.kind = kind;
            return this;
        }

        public RxEncPdfPreview build() {
            return this.target;
        }
    }
}

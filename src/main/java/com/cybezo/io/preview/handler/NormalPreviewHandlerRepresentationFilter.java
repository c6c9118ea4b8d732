/*
 * Predicate over preview bullets that passes only kind 3. For those, it records the
 * representation's download URL on the handler and drops the bullet if the handler is stopped.
 * Otherwise it stores the representation category under the file version key and passes the bullet
 * on.
 */
package com.cybezo.io.preview.handler;

import com.zenverel.core.CoreData;
import com.cybezo.io.preview.PreviewBullet;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RepresentationInfo;
import com.cybezo.model.preview.Representation;

import io.reactivex.functions.Predicate;

class NormalPreviewHandlerRepresentationFilter implements Predicate<PreviewBullet> {
    final NormalPreviewHandler handler;
    final FileItem fileItem;

    NormalPreviewHandlerRepresentationFilter(NormalPreviewHandler handler, FileItem fileItem) {
        this.handler = handler;
        this.fileItem = fileItem;
    }

    @Override
    public boolean test(PreviewBullet bullet) {
        switch (bullet.getKind()) {
            case 3:
                Representation representation = (Representation) bullet.getPayload();
                // The URL is saved before the stopped check, so it is kept even when the bullet is
                // dropped.
                handler.downloadUrl = representation.download_url;
                if (handler.stopped) {
                    return false;
                }
                // NormalPreviewHandlerCacheValidator later compares a fetched representation's
                // category against this stored category for the same version key.
                CoreData.getInstance().dao(RepresentationInfo.class).replace(new RepresentationInfo(fileItem.getFile_version_key(), representation.category));
                return true;
            default:
                return false;
        }
    }
}

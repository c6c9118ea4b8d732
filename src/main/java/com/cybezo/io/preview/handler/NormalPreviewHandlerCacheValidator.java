/*
 * RxJava function that checks a fetched Representation against the category stored for the item's
 * file version key. It first reports the representation to the handler. It returns true on a
 * match, and otherwise deletes the file at filePath and returns false.
 */
package com.cybezo.io.preview.handler;

import com.zenverel.core.CoreData;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.RepresentationInfo;
import com.cybezo.model.preview.Representation;

import io.reactivex.functions.Function;

import java.io.File;

class NormalPreviewHandlerCacheValidator implements Function {
    final NormalPreviewHandler handler;
    final FileItem fileItem;
    final String filePath;

    NormalPreviewHandlerCacheValidator(NormalPreviewHandler handler, FileItem fileItem, String filePath) {
        this.handler = handler;
        this.fileItem = fileItem;
        this.filePath = filePath;
    }

    @Override
    public Object apply(Object o) throws Exception {
        return checkRepresentation((Representation) o);
    }

    public Boolean checkRepresentation(Representation it) throws Exception {
        handler.onRepresentation(it);
        RepresentationInfo info = CoreData.getInstance().dao(RepresentationInfo.class).queryByKey(fileItem.getFile_version_key());
        // A missing stored record, or a null category on the representation, counts as a mismatch,
        // so the local file is deleted and the caller gets false.
        if (info != null && it.category != null && it.category.equals(info.category)) {
            return true;
        }
        SystemHelper.deleteFile(new File(filePath));
        return false;
    }
}

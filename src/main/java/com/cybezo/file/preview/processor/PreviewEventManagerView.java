package com.cybezo.file.preview.processor;

import com.cybezo.file.folderlist.callback.IItemEventUpdate;
import com.cybezo.file.preview.page.BasePreviewLoadFragment;
import com.cybezo.model.item.FileItem;

public interface PreviewEventManagerView extends IItemEventUpdate{

    BasePreviewLoadFragment getPreviewFragment(FileItem item);
}

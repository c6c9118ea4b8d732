/*
 * Callback through which a presenter reports an item's new follow state to its view.
 */
package com.cybezo.file.folderlist.subscribe;

import com.cybezo.model.item.BaseItem;

public interface ISubscribeView {
    void showFollowState(BaseItem item, boolean isFollow);
}

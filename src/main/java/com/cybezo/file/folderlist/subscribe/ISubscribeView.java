/*
 * Callback that shows an item's new follow state after a confirmed change.
 */
package com.cybezo.file.folderlist.subscribe;

import com.cybezo.model.item.BaseItem;

/**
 * 关注状态改变后刷新页面
 */
public interface ISubscribeView {
    void showFollowState(BaseItem item, boolean isFollow);
}

package com.cybezo.file.folderselect;

import com.cybezo.model.item.BaseItem;

/**
 * 文件列表的item删除按钮点击事件
 */
public interface OnItemDeleteButtonClickListener {
    void onItemDeleteClick(int position, BaseItem baseItem);
}

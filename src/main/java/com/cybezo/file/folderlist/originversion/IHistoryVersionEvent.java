package com.cybezo.file.folderlist.originversion;

import com.cybezo.model.DataTypes;

import java.util.List;

/**
 * 历史版本 presenter 返回结果
 */
public interface IHistoryVersionEvent {
    //历史版本加载成功回调
    void onVersionsLoaded(List<DataTypes.FileVersion> versions, boolean limitDisplay);

    void onVersionKeyChanged(String version_key, long file_id);

}

package com.cybezo.model.transfer;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

import java.io.Serializable;

public abstract class AbsOfflineItem implements Serializable {
    public long total;
    public String offlineUrl;
    public PreviewType.Category kind;
    public long current;
    public String fileSaveIn;
    public long finishedTime;
    private OfflineState state = OfflineState.wait;

    public AbsOfflineItem() {
    }

    public void setState(OfflineState state) {
        this.state = state;
    }

    public OfflineState getState() {
        return state;
    }

    /**
     * @return 获取文件对象本身
     */
    public abstract FileItem getFileItem();
}

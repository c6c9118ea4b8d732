package com.cybezo.file.folderlist.originversion;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.service.preview.IPreviewService;

import java.util.List;

public class HistoryVersionEventPresenter extends BaseEventPresenter {
    public HistoryVersionEventPresenter(BasePageInterface page, IHistoryVersionEvent iHistoryVersionEvent) {
        super(page);
        this.listener = iHistoryVersionEvent;
    }

    IHistoryVersionEvent listener;

    /**
     * 处理版本历史点击事件
     */
    public boolean handleActionClick(FileItem item, String tag) {
        if (getString2(R.string.originversion).equals(tag)) {
            listener.onVersionKeyChanged(item.getFile_version_key(), item.id);
            return true;
        }
        return false;
    }
    /**
     * 加载文件所有版本
     */
    public void loadVersions(final FileItem itemInfo) {
        ItemOperatorHelper.getInstance(getContext2()).getFileVersions(itemInfo, new ItemOperatorHelper.OnItemOperatorCallback<DataTypes.FileVersionBundle>() {
            @Override
            public void onSuccess(DataTypes.FileVersionBundle bundle) {
                if (bundle != null) {
                    listener.onVersionsLoaded(bundle.file_versions, bundle.is_limit_display);
                }
            }

            @Override
            public void onError(Exception e) {
                handleError(e);
            }
        });
    }

    /**
     * 根据版本号 查找版本在当前版本里面的位置
     */
    public int getVersionNumber(DataTypes.FileVersion version, List<DataTypes.FileVersion> versions) {
        int index = 0;
        for (DataTypes.FileVersion fileVersion : versions) {
            index++;
            if (fileVersion.file_version_key.equals(version.file_version_key)) {
                break;
            }
        }
        return versions.size() - index + 1;
    }

    /**
     * 根据位置查找对应版本
     */
    public DataTypes.FileVersion getVersionByPosition(int position, List<DataTypes.FileVersion> versions) {
        int realIndex = versions.size() - position;
        if (realIndex >= 0 && realIndex < versions.size()) {
            return versions.get(realIndex);
        }
        return null;
    }
    public void openVersion(DataTypes.FileVersion version, FileItem itemInfo, boolean isCurrentVersion) {
        BaseActivity activity = page.getBaseActivity();
        if (isCurrentVersion) {
            activity.onBackPressed();
            return;
        }
        if( version.id < 0){
            IPreviewService iPreviewService = (IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation();
            iPreviewService.previewFileList(activity,itemInfo,false,null);

        }else {
            IPreviewService iPreviewService = (IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation();
            iPreviewService.previewFileVersion(activity,version);
        }

    }
}

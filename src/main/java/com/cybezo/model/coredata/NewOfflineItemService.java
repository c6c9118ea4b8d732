package com.cybezo.model.coredata;

import android.content.ContentValues;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.transfer.NewOfflineItem;

import java.util.List;

/**
 * 离线item的service
 */

public class NewOfflineItemService extends CoreDataBaseService<NewOfflineItem>
{
    private static NewOfflineItemService instance = new NewOfflineItemService();

    public static NewOfflineItemService instance()
    {
        return instance;
    }

    @Override
    protected Class<NewOfflineItem> getClazzType()
    {
        return NewOfflineItem.class;
    }

    public NewOfflineItem queryByFileId(long fileid)
    {
        List<NewOfflineItem> list = coreDao().query().where("file_id").equalTo(fileid).list();
        if (list != null && list.size() > 0)
        {
            return list.get(0);
        }
        return null;
    }

    /**
     * @param fileId 文件id
     * @return 是否存在对应的离线item
     */
    public boolean isItemOffline(long fileId)
    {
        return queryByFileId(fileId) != null;
    }

    /**
     * @param fileVersionKey 文件版本
     * @param fileId         文件id
     * @return 输入的文件是否已经下载到本地
     */
    public boolean isItemOffline(String fileVersionKey, long fileId)
    {
        ContentValues values = coreDao().func().count().where("file_version_key").equalTo(fileVersionKey).and("file_id").equalTo(fileId).execute();

        Integer checkCount = values.getAsInteger("result_count");
        return checkCount != null && checkCount > 0;
    }

    public boolean isItemOffline(Long... ids)
    {
        ContentValues values = coreDao().func().count().where("file_id").in(ids).execute();
        Integer checkCount = values.getAsInteger("result_count");
        return checkCount != null && checkCount > 0;
    }

    /**
     * @param baseItems 待检测的item list
     * @return 输入的item list 是否已经下载到本地
     */
    public boolean isItemOffline(List<BaseItem> baseItems)
    {
        Long[] ids = new Long[baseItems.size()];
        for (int i = 0; i < baseItems.size(); i++)
        {
            ids[i] = baseItems.get(i).getItemId();
        }
        return isItemOffline(ids);
    }

    public void deleteOfflineItemByIds(List<Long> offlineItemIds)
    {
        coreDao().deleteByKeys(offlineItemIds.toArray(new Long[0]));
    }

    public void deleteByFileid(long fileId)
    {
        coreDao().deleteByKey(fileId);
    }

}

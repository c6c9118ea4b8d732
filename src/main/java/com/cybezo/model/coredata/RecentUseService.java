package com.cybezo.model.coredata;

import android.content.Context;

import com.zenverel.core.CoreData;
import com.cybezo.ext.listfilter.FilterList;
import com.cybezo.ext.listfilter.IObjectFilter;
import com.cybezo.model.item.RecentItem;

import java.util.List;

/**
 * Description：最近使用的服务类
 */
public class RecentUseService
{
    private static RecentUseService instance;

    protected RecentUseService(Context context)
    {

    }

    public static synchronized RecentUseService getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new RecentUseService(context);
        }
        return instance;
    }


    public List<RecentItem> getRecentList(int size)
    {
        return FilterList.filter(CoreData.getInstance().dao(RecentItem.class).query().orderByDesc("last_used").limit(size).list(), new IObjectFilter<RecentItem>()
        {
            @Override
            public boolean filter(RecentItem object)
            {
                return object.getFileItem() != null;
            }
        });
    }

    public void updateRecentList(List<RecentItem> list, boolean isClean)
    {
        if (isClean)
        {
            clean();
        }
        CoreData.getInstance().dao(RecentItem.class).replace(list);
    }

    public void clean()
    {
        CoreData.getInstance().dao(RecentItem.class).deleteAll();
    }

}

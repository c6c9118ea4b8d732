package com.cybezo.model.coredata;

import com.zenverel.core.CoreData;
import com.cybezo.model.item.HDSupport;

public class HDSupportService
{
    public static boolean hasHDSupport(String fileVersionId)
    {
        HDSupport item = CoreData.getInstance().dao(HDSupport.class).queryByKey(fileVersionId);
        return item != null;
    }

    public static void replace(HDSupport hdSupport)
    {
        CoreData.getInstance().dao(HDSupport.class).replace(hdSupport);
    }

    public static void remove(String fileVersionId)
    {
        CoreData.getInstance().dao(HDSupport.class).deleteByKey(fileVersionId);
    }
}

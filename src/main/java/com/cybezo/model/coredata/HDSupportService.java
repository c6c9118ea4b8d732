package com.cybezo.model.coredata;

import com.zenverel.core.CoreData;
import com.cybezo.model.item.HDSupport;

public class HDSupportService
{
    public static boolean hasHDSupport(String fileVersionId)
    {
        HDSupport item = CoreData.a().b(HDSupport.class).queryByKey(fileVersionId);
        return item != null;
    }

    public static void replace(HDSupport hdSupport)
    {
        CoreData.a().b(HDSupport.class).replace(hdSupport);
    }

    public static void remove(String fileVersionId)
    {
        CoreData.a().b(HDSupport.class).deleteByKey(fileVersionId);
    }
}

package com.cybezo.model.coredata;

import android.app.Application;

import com.zenverel.core.CoreData;
import com.cybezo.ext.AppDebug;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.coredata.migration.Migration320;
import com.cybezo.model.coredata.migration.Migration360;
import com.cybezo.model.coredata.migration.Migration380;
import com.cybezo.model.coredata.migration.Migration390;
import com.cybezo.model.coredata.migration.Migration400;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.EncryptRepretation;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.item.HDSupport;
import com.cybezo.model.item.RecentItem;
import com.cybezo.model.item.RepresentationInfo;
import com.cybezo.model.message.Message;
import com.cybezo.model.transfer.CollectionUploadRecord;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.model.transfer.NewOfflineRecord;
import com.cybezo.model.transfer.NewUploadRecord;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;

public class CoreDataManager {

    private static final String TAG = "CoreDataManager";
    private static final String DB_NAME = "cybezo-db";

    public static void init(Application application) {
        CoreData.Builder builder = CoreData.Builder.create()
                .name(DB_NAME)
                .entities(Department.class, BookMarkItem.class, FileItem.class, FolderItem.class, RecentItem.class,
                        Message.class, Contact.class, UserDetail.class, HDSupport.class, EncryptRepretation.class,
                        NewOfflineItem.class, NewOfflineRecord.class, RepresentationInfo.class, NewUploadRecord.class,
                        CollectionUploadRecord.class)//添加模型
                .version(100)//设置版本号
                .addMigration(new Migration320()).addMigration(new Migration360()).addMigration(new Migration380()).addMigration(new Migration390())
                .addMigration(new Migration400());
        //自动升级
        CoreData.init(application, builder);
        CoreData.setDebug(!AppDebug.isRelease());
    }

    public static void clean() {
        CoreData instance = CoreData.getInstance();
        instance.dao(Department.class).deleteAll();
        instance.dao(BookMarkItem.class).deleteAll();
        instance.dao(FileItem.class).deleteAll();
        instance.dao(FolderItem.class).deleteAll();
        instance.dao(RecentItem.class).deleteAll();
        instance.dao(Message.class).deleteAll();
        instance.dao(Contact.class).deleteAll();
        instance.dao(UserDetail.class).deleteAll();
        instance.dao(HDSupport.class).deleteAll();
        instance.dao(EncryptRepretation.class).deleteAll();
        instance.dao(NewOfflineItem.class).deleteAll();
        instance.dao(NewOfflineRecord.class).deleteAll();
        instance.dao(NewUploadRecord.class).deleteAll();
        instance.dao(RepresentationInfo.class).deleteAll();
        instance.dao(CollectionUploadRecord.class).deleteAll();
    }
}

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
        CoreData.Builder builder = CoreData.Builder.a()
                .a(DB_NAME)
                .a(Department.class, BookMarkItem.class, FileItem.class, FolderItem.class, RecentItem.class,
                        Message.class, Contact.class, UserDetail.class, HDSupport.class, EncryptRepretation.class,
                        NewOfflineItem.class, NewOfflineRecord.class, RepresentationInfo.class, NewUploadRecord.class,
                        CollectionUploadRecord.class)//添加模型
                .a(100)//设置版本号
                .a(new Migration320()).a(new Migration360()).a(new Migration380()).a(new Migration390())
                .a(new Migration400());
        //自动升级
        CoreData.a(application, builder);
        CoreData.a(!AppDebug.a());
    }

    public static void clean() {
        CoreData instance = CoreData.a();
        instance.b(Department.class).deleteAll();
        instance.b(BookMarkItem.class).deleteAll();
        instance.b(FileItem.class).deleteAll();
        instance.b(FolderItem.class).deleteAll();
        instance.b(RecentItem.class).deleteAll();
        instance.b(Message.class).deleteAll();
        instance.b(Contact.class).deleteAll();
        instance.b(UserDetail.class).deleteAll();
        instance.b(HDSupport.class).deleteAll();
        instance.b(EncryptRepretation.class).deleteAll();
        instance.b(NewOfflineItem.class).deleteAll();
        instance.b(NewOfflineRecord.class).deleteAll();
        instance.b(NewUploadRecord.class).deleteAll();
        instance.b(RepresentationInfo.class).deleteAll();
        instance.b(CollectionUploadRecord.class).deleteAll();
    }
}

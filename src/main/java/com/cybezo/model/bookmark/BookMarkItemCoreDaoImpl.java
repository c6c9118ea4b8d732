package com.cybezo.model.bookmark;

import android.database.Cursor;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.zenverel.core.converter.SerializableConverter;
import com.zenverel.core.db.CoreDatabase;
import com.zenverel.core.db.CoreStatement;
import com.zenverel.db.Property;
import com.cybezo.model.Enterprise;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.user.User;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class BookMarkItemCoreDaoImpl extends CoreDao<BookMarkItem> {
    private final SerializableConverter<BookMarkItem.Data> __collab_SerializableConverter = new SerializableConverter<BookMarkItem.Data>();

    private final SerializableConverter<BookMarkItem.Data> __own_SerializableConverter = new SerializableConverter<BookMarkItem.Data>();

    private final SerializableConverter<Enterprise> __enterprise_SerializableConverter = new SerializableConverter<Enterprise>();

    private final SerializableConverter<User> __user_SerializableConverter = new SerializableConverter<User>();

    private CoreDao<Department> __DepartmentCoreDao;

    private CoreDao<FileItem> __FileItemCoreDao;

    private CoreDao<FolderItem> __FolderItemCoreDao;

    static {
        CoreData.register(BookMarkItem.Data.class);
        CoreData.register(BookMarkItem.Data.class);
        CoreData.register(Enterprise.class);
        CoreData.register(User.class);
    }

    @Override
    protected void onCreate(CoreData manager) {
        super.onCreate(manager);
        __DepartmentCoreDao = manager.dao(com.cybezo.model.department.Department.class);

        __FileItemCoreDao = manager.dao(com.cybezo.model.item.FileItem.class);

        __FolderItemCoreDao = manager.dao(com.cybezo.model.item.FolderItem.class);

    }

    @Override
    public List<Property> getTableProperties() {
        ArrayList<Property> colList = new ArrayList<Property>();
        colList.add(new Property("id", long.class, true));

        colList.add(new Property("item_id", long.class, false));

        colList.add(new Property("item_type", String.class, false));

        colList.add(new Property("top", long.class, false));

        colList.add(new Property("created_at", long.class, false));

        colList.add(new Property("collab", String.class, false));

        colList.add(new Property("own", String.class, false));

        colList.add(new Property("enterprise", String.class, false));

        colList.add(new Property("user", String.class, false));

        colList.add(new Property("department", long.class, false));

        colList.add(new Property("fileItem", long.class, false));

        colList.add(new Property("folderItem", long.class, false));

        colList.add(new Property("item_name", String.class, false));
        return colList;
    }

    @Override
    protected void bindStatement(CoreStatement stm, BookMarkItem bean) {
        // primary key
        stm.bindLong(1, bean.getId());

        stm.bindLong(2, bean.getItem_id());

        if (bean == null || bean.getItem_type() == null) {
            stm.bindNull(3);
        } else {
            stm.bindString(3, bean.getItem_type());
        }

        stm.bindLong(4, bean.getTop());

        stm.bindLong(5, bean.getCreated_at());

        String str_collab = __collab_SerializableConverter.serialize(bean.getCollab());
        if (str_collab != null) {
            stm.bindString(6, str_collab);
        } else {
            stm.bindNull(6);
        }

        String str_own = __own_SerializableConverter.serialize(bean.getOwn());
        if (str_own != null) {
            stm.bindString(7, str_own);
        } else {
            stm.bindNull(7);
        }

        String str_enterprise = __enterprise_SerializableConverter.serialize(bean.getEnterprise());
        if (str_enterprise != null) {
            stm.bindString(8, str_enterprise);
        } else {
            stm.bindNull(8);
        }

        String str_user = __user_SerializableConverter.serialize(bean.getUser());
        if (str_user != null) {
            stm.bindString(9, str_user);
        } else {
            stm.bindNull(9);
        }

        stm.bindLong(10, bean.getDepartment() == null ? 0L : bean.getDepartment().getId());

        stm.bindLong(11, bean.getFileItem() == null ? 0L : bean.getFileItem().id);

        stm.bindLong(12, bean.getFolderItem() == null ? 0L : bean.getFolderItem().id);

        if (bean == null || bean.getItem_name() == null) {
            stm.bindNull(13);
        } else {
            stm.bindString(13, bean.getItem_name());
        }

    }


    @Override
    protected boolean replaceInternal(Collection<BookMarkItem> collections, CoreDatabase database) {
        ArrayList<BookMarkItem> replaced_bookmarkitem_collection = new ArrayList<BookMarkItem>();
        ArrayList<com.cybezo.model.department.Department> replaced_department_collection = new ArrayList<com.cybezo.model.department.Department>();
        ArrayList<com.cybezo.model.item.FileItem> replaced_fileItem_collection = new ArrayList<com.cybezo.model.item.FileItem>();
        ArrayList<com.cybezo.model.item.FolderItem> replaced_folderItem_collection = new ArrayList<com.cybezo.model.item.FolderItem>();
        for (BookMarkItem need_replace_bean : collections) {
            replaced_bookmarkitem_collection.add(need_replace_bean);
            if (need_replace_bean.getDepartment() != null) {
                replaced_department_collection.add(need_replace_bean.getDepartment());
            }
            if (need_replace_bean.getFileItem() != null) {
                replaced_fileItem_collection.add(need_replace_bean.getFileItem());
            }
            if (need_replace_bean.getFolderItem() != null) {
                replaced_folderItem_collection.add(need_replace_bean.getFolderItem());
            }
        }
        executeInsert(replaced_bookmarkitem_collection, database);

        __DepartmentCoreDao.replace(replaced_department_collection, database);

        __FileItemCoreDao.replace(replaced_fileItem_collection, database);

        __FolderItemCoreDao.replace(replaced_folderItem_collection, database);

        return true;
    }

    @Override
    protected List<BookMarkItem> bindCursor(Cursor cursor) {
        int id_index = cursor.getColumnIndexOrThrow("id");
        int item_id_index = cursor.getColumnIndexOrThrow("item_id");
        int item_type_index = cursor.getColumnIndexOrThrow("item_type");
        int top_index = cursor.getColumnIndexOrThrow("top");
        int created_at_index = cursor.getColumnIndexOrThrow("created_at");
        int collab_index = cursor.getColumnIndexOrThrow("collab");
        int own_index = cursor.getColumnIndexOrThrow("own");
        int enterprise_index = cursor.getColumnIndexOrThrow("enterprise");
        int user_index = cursor.getColumnIndexOrThrow("user");
        int department_index = cursor.getColumnIndexOrThrow("department");
        int fileItem_index = cursor.getColumnIndexOrThrow("fileItem");
        int folderItem_index = cursor.getColumnIndexOrThrow("folderItem");
        int item_name_index = cursor.getColumnIndexOrThrow("item_name");
        ArrayList<BookMarkItem> item_collection = new ArrayList<BookMarkItem>();
        HashMap<Long, BookMarkItem> department_map = new HashMap<Long, BookMarkItem>();
        HashMap<Long, BookMarkItem> fileItem_map = new HashMap<Long, BookMarkItem>();
        HashMap<Long, BookMarkItem> folderItem_map = new HashMap<Long, BookMarkItem>();
        while (cursor.moveToNext()) {
            BookMarkItem item = new BookMarkItem();
            item.setId(cursor.getLong(id_index));

            item.setItem_id(cursor.getLong(item_id_index));

            item.setItem_type(cursor.getString(item_type_index));

            item.setTop(cursor.getLong(top_index));

            item.setCreated_at(cursor.getLong(created_at_index));

            if (!cursor.isNull(collab_index)) {
                item.setCollab(__collab_SerializableConverter.deserialize(cursor.getString(collab_index)));
            }

            if (!cursor.isNull(own_index)) {
                item.setOwn(__own_SerializableConverter.deserialize(cursor.getString(own_index)));
            }

            if (!cursor.isNull(enterprise_index)) {
                item.setEnterprise(__enterprise_SerializableConverter.deserialize(cursor.getString(enterprise_index)));
            }

            if (!cursor.isNull(user_index)) {
                item.setUser(__user_SerializableConverter.deserialize(cursor.getString(user_index)));
            }

            department_map.put(cursor.getLong(department_index), item);
            fileItem_map.put(cursor.getLong(fileItem_index), item);
            folderItem_map.put(cursor.getLong(folderItem_index), item);

            item.setItem_name(cursor.getString(item_name_index));

            item_collection.add(item);
        }
        List<Department> department_list;
        department_list = __DepartmentCoreDao.queryByKeys(department_map.keySet().toArray(new Long[]{}));
        for (Department onder_item : department_list) {
            BookMarkItem order_by_item = department_map.get(onder_item.getId());
            if (order_by_item != null) {
                order_by_item.setDepartment(onder_item);
            }
        }

        List<FileItem> fileItem_list;
        fileItem_list = __FileItemCoreDao.queryByKeys(fileItem_map.keySet().toArray(new Long[]{}));
        for (FileItem onder_item : fileItem_list) {
            BookMarkItem order_by_item = fileItem_map.get(onder_item.id);
            if (order_by_item != null) {
                order_by_item.setFileItem(onder_item);
            }
        }

        List<FolderItem> folderItem_list;
        folderItem_list = __FolderItemCoreDao.queryByKeys(folderItem_map.keySet().toArray(new Long[]{}));
        for (FolderItem onder_item : folderItem_list) {
            BookMarkItem order_by_item = folderItem_map.get(onder_item.id);
            if (order_by_item != null) {
                order_by_item.setFolderItem(onder_item);
            }
        }

        return item_collection;
    }

    @Override
    public String getPrimaryKeyName() {
        return "id";
    }

    @Override
    protected String getInsertSql() {

        return "INSERT OR REPLACE INTO `BookMarkItem`(`id`,`item_id`,`item_type`,`top`,`created_at`,`collab`,`own`,`enterprise`,`user`,`department`,`fileItem`,`folderItem`,`item_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public String getTableName() {
        return "BookMarkItem";
    }

    @Override
    protected String getCreateTableSql() {

        return "CREATE TABLE IF NOT EXISTS 'BookMarkItem' ('id' BIGINT PRIMARY KEY,'item_id' BIGINT,'item_type' TEXT,'top' BIGINT,'created_at' BIGINT,'collab' TEXT,'own' TEXT,'enterprise' TEXT,'user' TEXT,'department' BIGINT,'fileItem' BIGINT,'folderItem' BIGINT,'item_name' TEXT);";
    }
}

/*
 * Keeps a local database cache of folder and file items, using one CoreData dao table for
 * FolderItem rows and one for FileItem rows. Reads filter rows by parent folder, space type and
 * trash flag, and merge folders ahead of files into BaseItem lists. Writes split mixed lists by
 * runtime type and replace rows in each table. The update*Cache methods first delete the stale
 * rows of one scope and then rewrite the given list, carrying over the isNewInsert flag from rows
 * still flagged in the table; resetAllNewInsert clears that flag everywhere. All callers share the
 * singleton from getInstance.
 */
package com.cybezo.model.coredata;

import com.zenverel.core.CoreData;
import com.cybezo.model.SpaceType;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：文件夹和文件的服务类
 */
public class FileFolderService
{
    /**
     * Lazily filled by getInstance, but the field is public, so code elsewhere can also assign it
     * directly.
     */
    public static FileFolderService instance;

    /**
     * The method is synchronized so that two threads making the first call at the same time do not
     * each create an instance.
     */
    public static synchronized FileFolderService getInstance()
    {
        if (instance == null)
        {
            instance = new FileFolderService();
        }
        return instance;
    }

    public boolean deleteFolder(long folderId)
    {
        return CoreData.getInstance().dao(FolderItem.class).deleteByKey(folderId);
    }

    /**
     * Despite the parameter name, the value is used as a FileItem key, not a folder key.
     */
    public boolean deleteFile(long folderId)
    {
        return CoreData.getInstance().dao(FileItem.class).deleteByKey(folderId);
    }

    /**
     * 所有数据全部更新，包括newInsert
     */
    private void replace(List<BaseItem> all, List<BaseItem> allNewInsertData)
    {
        // Folders and files live in separate tables, so the mixed list is split by runtime type
        // before writing; an item that is neither kind is flagged but never stored.
        List<FolderItem> folderItems = new ArrayList<>();
        List<FileItem> folderFiles = new ArrayList<>();
        for (BaseItem item : all)
        {
            // Each item is rewritten with the flag set only if it appears in the previously
            // flagged rows, as judged by BaseItem's equals. Every other item gets false, so a full
            // replace also clears stale flags.
            item.setNewInsert(allNewInsertData != null && allNewInsertData.contains(item));
            if (item instanceof FolderItem)
            {
                folderItems.add((FolderItem) item);
            } else if (item instanceof FileItem)
            {
                folderFiles.add((FileItem) item);
            }
        }
        // Both tables are replaced even when one of the lists is empty.
        CoreData.getInstance().dao(FolderItem.class).replace(folderItems);
        CoreData.getInstance().dao(FileItem.class).replace(folderFiles);
    }

    public void replace(BaseItem baseItem)
    {
        if (baseItem instanceof FileItem)
        {
            replaceFile((FileItem) baseItem);
        } else if (baseItem instanceof FolderItem)
        {
            replaceFolder((FolderItem) baseItem);
        }
    }

    public void replaceFile(FileItem fileItem)
    {
        CoreData.getInstance().dao(FileItem.class).replace(fileItem);
    }

    /**
     * Same split as the private replace, but it leaves each item's isNewInsert flag as the caller
     * set it.
     */
    public void replaceBaseItemList(List<BaseItem> fileAndFolderItemList){
        List<FolderItem> folderItems = new ArrayList<>();
        List<FileItem> folderFiles = new ArrayList<>();
        for (BaseItem item : fileAndFolderItemList)
        {
            if (item instanceof FolderItem)
            {
                folderItems.add((FolderItem) item);
            } else if (item instanceof FileItem)
            {
                folderFiles.add((FileItem) item);
            }
        }
        CoreData.getInstance().dao(FolderItem.class).replace(folderItems);
        CoreData.getInstance().dao(FileItem.class).replace(folderFiles);
    }

    public void replaceFolder(FolderItem folderItem)
    {
        CoreData.getInstance().dao(FolderItem.class).replace(folderItem);
    }

    public List<BaseItem> queryByItemTypeIds(String[] typeIds){
        // A null input gives null, while an array with no usable ids gives an empty list, so
        // callers must handle both.
        if(typeIds == null){
            return null;
        }
        List<BaseItem> list = new ArrayList<>();
        List<Long> folderIds = new ArrayList<>();
        List<Long> fileIds = new ArrayList<>();
        for (String typeId : typeIds){
            // A typeId whose parsed id is zero or negative is dropped silently. The folder/file
            // decision comes from the same string.
            long id = BaseItem.ItemType.getItemId(typeId);
            if(id > 0){
                if(BaseItem.ItemType.isTypeIdFolder(typeId)){
                    folderIds.add(id);
                }else {
                    fileIds.add(id);
                }
            }
        }
        if(!folderIds.isEmpty()){
            // The varargs query takes an array, so the collected ids are copied into a Long[].
            List<FolderItem> folders = queryByFolderIds(folderIds.toArray(new Long[0]));
            if(folders != null){
                list.addAll(folders);
            }
        }
        // Files are appended after all folders, so the result does not keep the order of typeIds.
        if(!fileIds.isEmpty()){
            List<FileItem> files = queryByFileids(fileIds.toArray(new Long[0]));
            if(files != null){
                list.addAll(files);
            }
        }
        return list;
    }

    public FolderItem queryByFolderid(Long folderid)
    {
        return CoreData.getInstance().dao(FolderItem.class).queryByKey(folderid);
    }

    public FileItem queryByFileid(Long fileid)
    {
        return CoreData.getInstance().dao(FileItem.class).queryByKey(fileid);
    }

    /**
     * Looks files up by primary key, while queryByFolderIds below builds an "id in (...)" query
     * instead.
     */
    public List<FileItem> queryByFileids(Long... fileids){
        return CoreData.getInstance().dao(FileItem.class).queryByKeys(fileids);
    }

    public List<FolderItem> queryByFolderIds(Long... folderIds){
        return CoreData.getInstance().dao(FolderItem.class).query().where("id").in(folderIds).list();
    }

    public ArrayList<BaseItem> queryAllItems(long folderId)
    {
        // Each sub-query is sorted by modified_at descending; the combined list is not re-sorted,
        // so every folder comes before every file.
        List<FolderItem> folderList = queryAllFolder(folderId);
        List<FileItem> fileList = queryAllFile(folderId);
        ArrayList<BaseItem> baseItemList = new ArrayList<>();
        if (folderList != null)
        {
            baseItemList.addAll(folderList);
        }
        if (fileList != null)
        {
            baseItemList.addAll(fileList);
        }
        return baseItemList;
    }

    public List<FileItem> queryAllFile(long folderId)
    {
        // Lists only the direct children of folderId that are not in the trash, newest
        // modification first.
        return CoreData.getInstance().dao(FileItem.class).query().where("parent_folder_id").equalTo(folderId).and("in_trash").notEqualTo(true).orderByDesc("modified_at").list();
    }

    public List<FolderItem> queryAllFolder(long folderId)
    {
        return CoreData.getInstance().dao(FolderItem.class).query().where("parent_folder_id").equalTo(folderId).and("in_trash").notEqualTo(true).orderByDesc("modified_at").list();
    }

    /**
     * Unlike the other merging readers, this method does not null-check the query results before
     * addAll. Trashed folders come first, ordered by deletion time, and then trashed files.
     */
    public ArrayList<BaseItem> queryInTrash()
    {
        ArrayList<BaseItem> trashItemList = new ArrayList<>();
        List<FolderItem> trashFolderList = CoreData.getInstance().dao(FolderItem.class).query().where("in_trash").equalTo(true).orderByDesc("deleted_at").list();
        trashItemList.addAll(trashFolderList);
        List<FileItem> trashFileList = CoreData.getInstance().dao(FileItem.class).query().where("in_trash").equalTo(true).orderByDesc("deleted_at").list();
        trashItemList.addAll(trashFileList);
        return trashItemList;
    }

    public ArrayList<BaseItem> queryPersonalItems()
    {
        // Top-level personal folders come first, then top-level files.
        ArrayList<BaseItem> personalItemyList = new ArrayList<>();
        List<FolderItem> folderList = queryPersonalFolder();
        List<FileItem> fileList = queryPersonalFile();
        if (folderList != null)
        {
            personalItemyList.addAll(folderList);
        }
        if (fileList != null)
        {
            personalItemyList.addAll(fileList);
        }
        return personalItemyList;
    }

    /**
     * Personal folders are top-level (parent 0) rows whose spaceType is null.
     */
    public List<FolderItem> queryPersonalFolder()
    {
        return CoreData.getInstance().dao(FolderItem.class).query().where("parent_folder_id").equalTo(0).and("spaceType")
                .equalTo(null).and("in_trash").notEqualTo(true).orderByDesc("modified_at").list();
    }

    /**
     * Files are matched only by parent 0 and the trash flag, with no spaceType condition.
     */
    public List<FileItem> queryPersonalFile()
    {
        return CoreData.getInstance().dao(FileItem.class).query().where("parent_folder_id").equalTo(0).and("in_trash").notEqualTo(true).orderByDesc("modified_at").list();
    }

    /**
     * The (Object) cast selects the Object overload of equalTo for the department's database space
     * type.
     */
    public List<FolderItem> queryDepartmentFolder(Department department){
        return CoreData.getInstance().dao(FolderItem.class).query().where("parent_folder_id").equalTo(0).and("spaceType")
                .equalTo((Object) new SpaceType(department).getDbType())
                .and("in_trash").notEqualTo(true).orderByDesc("modified_at").list();
    }

    /**
     * Combines personal items, internal collaboration top folders and every top-level folder with
     * a non-zero department_id. That last query has no trash filter and no ordering.
     */
    public List<BaseItem> queryQiyuItem(){
        ArrayList<BaseItem> list = new ArrayList<>();
        List<BaseItem> personalItems = queryPersonalItems();
        ArrayList<BaseItem> collabInternal = getCollaberInternalFolder();
        List<FolderItem> departmentTopFolder = CoreData.getInstance().dao(FolderItem.class).query().where("department_id").notEqualTo(0).and("parent_folder_id").equalTo(0).list();
        if(personalItems != null){
            list.addAll(personalItems);
        }
        if(collabInternal != null){
            list.addAll(collabInternal);
        }
        if(departmentTopFolder != null){
            list.addAll(departmentTopFolder);
        }
        return list;
    }

    public void updateQiyuCache(List<BaseItem> list){
        ArrayList<BaseItem> personalItems = new ArrayList<>();
        ArrayList<BaseItem> collabItems = new ArrayList<>();
        BaseItem departmentFolderItem = null;
        // Items are routed by full_space.type. Items with a null full_space or an unmatched type
        // skip the personal and collaboration caches, and only the last department-space item is
        // kept.
        for(BaseItem baseItem : list){
            if(baseItem.full_space != null){
                if(baseItem.full_space.type.equals(SpaceType.Type.personal_space.name())){
                    personalItems.add(baseItem);
                }else if (baseItem.full_space.type.equals(SpaceType.Type.collab_space.name())){
                    collabItems.add(baseItem);
                }else if(baseItem.full_space.type.equals(SpaceType.Type.department_space.name())){
                    departmentFolderItem = baseItem;
                }
            }
        }
        // Each cache update first deletes its own scope and then writes back the whole list passed
        // to it.
        getInstance().updatePersonalCache(personalItems);
        getInstance().updateCollabInternalCache(collabItems);
        // When a department item is present, that department's top-level folders are deleted. The
        // full list, including the personal and collaboration items written above, is then
        // replaced again.
        if(departmentFolderItem != null){
            CoreData.getInstance().dao(FolderItem.class).delete().where("parent_folder_id").equalTo(0).and("spaceType")
                    .equalTo(SpaceType.Type.department_space.name()+"@"+departmentFolderItem.department_id)
            .and("in_trash").notEqualTo(true).execute();
            replace(list, getAllNewInsert(true,false));
        }
    }

    /**
     * 更新部门缓存
     */
    public void updateDepartmentCache(Department department,List<BaseItem> list){
        // Trashed rows keep their place; only the department's live top-level folders are removed
        // before the rewrite.
        CoreData.getInstance().dao(FolderItem.class).delete().where("parent_folder_id")
                .equalTo(0).and("spaceType").equalTo(new SpaceType(department).getDbType()).and("in_trash").notEqualTo(true).execute();
        // The flagged rows are read only after the delete has run, so the carried-over flags come
        // from rows that survived it. Only folder flags are collected here.
        replace(list, getAllNewInsert(true, false));
    }

    /**
     * 更新协作空间内部文件夹缓存
     */
    public void updateCollabInternalCache(List<BaseItem> list)
    {
        // 清除本地协作空间内部文件夹缓存,同时清除删除的文件夹
        CoreData.getInstance().dao(FolderItem.class).delete().where("parent_folder_id").
                equalTo(0).and("spaceType").equalTo(new SpaceType(SpaceType.Type.collab_space).getDbType()).execute();

        // Unlike the personal and department deletes, the collaboration delete above has no
        // in_trash condition, so trashed top-level collaboration folders are removed too.
        replace(list, getAllNewInsert(true, false));
    }

    public void updatePersonalCache(List<BaseItem> list)
    {
        // 清除本地个人空间缓存
        SpaceType personalSpace = new SpaceType(SpaceType.Type.personal_space);
        // Personal space clears both tables, because personal files are cached at the top level as
        // well.
        CoreData.getInstance().dao(FolderItem.class).delete().where("parent_folder_id").equalTo(0).and("spaceType").equalTo(personalSpace.getDbType()).and("in_trash").notEqualTo(true).execute();
        CoreData.getInstance().dao(FileItem.class).delete().where("parent_folder_id").equalTo(0).and("spaceType").equalTo(personalSpace.getDbType()).and("in_trash").notEqualTo(true).execute();

        // Both folder and file flags are collected, matching the two tables cleared above.
        replace(list, getAllNewInsert(true, true));
    }

    /**
     * 更新外部协作空间
     */
    public void updateExternalCollabCache(List<BaseItem> list,SpaceType spaceType)
    {
        // 清除本地外部协作空间文件夹缓存
        CoreData.getInstance().dao(FolderItem.class).delete().where("parent_folder_id").equalTo(0).and("spaceType").equalTo(spaceType.getDbType()).execute();

        // The scope is defined by the caller's SpaceType, and trashed rows of that type are
        // deleted too.
        replace(list, getAllNewInsert(true, false));
    }

    /**
     * 更新某一文件夹下全部文件
     */
    public void updateAllFolderCache(long folderId, List<BaseItem> list)
    {
        // 更新以前，清空该文件夹下的缓存
        CoreData.getInstance().dao(FolderItem.class).delete().where("parent_folder_id").equalTo(folderId).and("in_trash").notEqualTo(true).execute();
        // Live children of folderId are removed from both tables, while trashed children stay.
        CoreData.getInstance().dao(FileItem.class).delete().where("parent_folder_id").equalTo(folderId).and("in_trash").notEqualTo(true).execute();

        // For example, if one file under folderId was flagged and is returned again in the list,
        // it is written back with its flag still set.
        replace(list, getAllNewInsert(true, true));
    }

    /**
     * 获取所有新插入的数据
     */
    private List<BaseItem> getAllNewInsert(boolean folder, boolean file)
    {
        // When both arguments are false, the result is an empty list, so replace then clears the
        // flag on every item.
        ArrayList<BaseItem> allNewInsert = new ArrayList<>();
        if (folder)
        {
            List<FolderItem> folders = CoreData.getInstance().dao(FolderItem.class).query().where("isNewInsert").equalTo(true).list();
            if (folders != null)
            {
                allNewInsert.addAll(folders);
            }
        }
        if (file)
        {
            List<FileItem> files = CoreData.getInstance().dao(FileItem.class).query().where("isNewInsert").equalTo(true).list();
            if (files != null)
            {
                allNewInsert.addAll(files);
            }
        }
        return allNewInsert;
    }

    /**
     * 重置所有newInsert标记
     */
    public void resetAllNewInsert()
    {
        // Only rows that are currently flagged are updated, in both tables.
        CoreData.getInstance().dao(FolderItem.class).update().set("isNewInsert", false).where("isNewInsert").equalTo(true).execute();
        CoreData.getInstance().dao(FileItem.class).update().set("isNewInsert", false).where("isNewInsert").equalTo(true).execute();
    }

    /**
     * 读取缓存
     */
    public ArrayList<BaseItem> getCacheItems(long folderId, String spaceType)
    {
        // spaceType is compared as the database string of each known space. Any other value, such
        // as a department or external space, falls back to the children of folderId.
        if (new SpaceType(SpaceType.Type.personal_space).getDbType().equals(spaceType))
        {
            return queryPersonalItems();
        } else if (new SpaceType(SpaceType.Type.collab_space).getDbType().equals(spaceType))
        {
            return getCollaberInternalFolder();
        } else if (new SpaceType(SpaceType.Type.trash_space).getDbType().equals(spaceType))
        {
            return queryInTrash();
        } else
        {
            return queryAllItems(folderId);
        }
    }

    public ArrayList<BaseItem> getCollaberInternalFolder(){
        ArrayList<BaseItem> collabFolderItemList = new ArrayList<>();

        // Internal collaboration top folders, newest first; this query has no trash filter.
        List<FolderItem> internalFolderList = CoreData.getInstance().dao(FolderItem.class).query().where("parent_folder_id").equalTo(0).and("spaceType").equalTo((Object) new SpaceType(SpaceType.Type.collab_space).getDbType()).orderByDesc("modified_at").list();

        if (internalFolderList != null)
        {
            collabFolderItemList.addAll(internalFolderList);
        }
        return collabFolderItemList;
    }

    public ArrayList<BaseItem> getCollabExternalFolder(SpaceType spaceType){
        ArrayList<BaseItem> collabFolderItemList = new ArrayList<>();

        // External collaboration folders are returned unordered and without a trash filter.
        List<FolderItem> internalFolderList = CoreData.getInstance().dao(FolderItem.class).query().where("parent_folder_id").equalTo(0).and("spaceType").equalTo((Object) spaceType.getDbType()).list();

        if (internalFolderList != null)
        {
            collabFolderItemList.addAll(internalFolderList);
        }
        return collabFolderItemList;
    }

    public BaseItem getCacheItem(long id)
    {
        // The file table is checked first, so if a file and a folder share an id, the file is
        // returned.
        BaseItem item = queryByFileid(id);
        if (item == null)
        {
            item = queryByFolderid(id);
        }
        return item;
    }

    public void insertItem(BaseItem item, boolean newInsert)
    {
        try
        {
            // The flag is set on the caller's object before it is written.
            item.setNewInsert(newInsert);
            if (item instanceof FolderItem)
            {
                insertFolder((FolderItem) item);
            } else
            {
                // Any non-folder is cast to FileItem. An item of another kind throws
                // ClassCastException, which is caught and printed, and nothing is stored.
                insertFile((FileItem) item);
            }
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    public void insertFile(FileItem fileItem)
    {
        try
        {
            // replaceFile overwrites an existing row with the same key, so insert and update
            // behave the same. Exceptions are printed and not passed back to the caller.
            replaceFile(fileItem);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 文件夹插入
     */
    public void insertFolder(FolderItem folderItem)
    {
        try
        {
            // Errors are swallowed in the same way as in insertFile.
            replaceFolder(folderItem);
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 更新缓存
     */
    public void updateItemCache(BaseItem mBaseItem)
    {
        try
        {
            // The same type dispatch as insertItem, but the item's isNewInsert flag is left as it
            // is.
            if (mBaseItem instanceof FolderItem)
            {
                replaceFolder((FolderItem) mBaseItem);
            } else
            {
                replaceFile((FileItem) mBaseItem);

            }

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * 标记为new insert并写入缓存
     */
    public void setNewInsert(BaseItem item)
    {
        if (!item.isFolder())
        {
            // If the item is already cached, only the name and the flag are copied onto the cached
            // row, so its other cached fields are kept.
            FileItem fileItem = queryByFileid(item.id);
            if (fileItem != null)
            {
                fileItem.setName(item.name);
                fileItem.setNewInsert(true);
                insertFile(fileItem);
            } else
            {
                // An item that is not cached is stored as passed in, with whatever isNewInsert
                // value it already carries.
                insertFile((FileItem) item);
            }
        } else
        {
            FolderItem folderItem = queryByFolderid(item.id);
            if (folderItem != null)
            {
                folderItem.setName(item.name);
                folderItem.setNewInsert(true);
                insertFolder(folderItem);
            } else
            {
                insertFolder((FolderItem) item);
            }
        }
    }

    public void updateFileSubscribe(long fileId,boolean isSubscribe){
        // Does nothing when the file is not cached; otherwise it rewrites the whole row with the
        // new follow state.
        FileItem fileItem = queryByFileid(fileId);
        if(fileItem != null){
            fileItem.set_follow(isSubscribe);
            replaceFile(fileItem);
        }
    }

    public void updateFolderSubscribe(long folderId,boolean isSubscribe){
        // Same read-modify-write pattern for folders, and it also does nothing when the folder is
        // missing.
        FolderItem folderItem = queryByFolderid(folderId);
        if(folderItem != null){
            folderItem.set_follow(isSubscribe);
            replaceFolder(folderItem);
        }
    }

    public void updateFileComments(long fileId,int count){
        // The count replaces the stored value and is not added to it; missing files are ignored.
        FileItem fileItem = queryByFileid(fileId);
        if(fileItem != null){
            fileItem.setComments_count(count);
            replaceFile(fileItem);
        }
    }

}

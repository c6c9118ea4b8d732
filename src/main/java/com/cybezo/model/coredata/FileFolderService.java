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
    public static FileFolderService instance;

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
        return CoreData.a().b(FolderItem.class).deleteByKey(folderId);
    }

    public boolean deleteFile(long folderId)
    {
        return CoreData.a().b(FileItem.class).deleteByKey(folderId);
    }

    /**
     * 所有数据全部更新，包括newInsert
     */
    private void replace(List<BaseItem> all, List<BaseItem> allNewInsertData)
    {
        List<FolderItem> folderItems = new ArrayList<>();
        List<FileItem> folderFiles = new ArrayList<>();
        for (BaseItem item : all)
        {
            item.setNewInsert(allNewInsertData != null && allNewInsertData.contains(item));
            if (item instanceof FolderItem)
            {
                folderItems.add((FolderItem) item);
            } else if (item instanceof FileItem)
            {
                folderFiles.add((FileItem) item);
            }
        }
        CoreData.a().b(FolderItem.class).replace(folderItems);
        CoreData.a().b(FileItem.class).replace(folderFiles);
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
        CoreData.a().b(FileItem.class).replace(fileItem);
    }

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
        CoreData.a().b(FolderItem.class).replace(folderItems);
        CoreData.a().b(FileItem.class).replace(folderFiles);
    }

    public void replaceFolder(FolderItem folderItem)
    {
        CoreData.a().b(FolderItem.class).replace(folderItem);
    }

    public List<BaseItem> queryByItemTypeIds(String[] typeIds){
        if(typeIds == null){
            return null;
        }
        List<BaseItem> list = new ArrayList<>();
        List<Long> folderIds = new ArrayList<>();
        List<Long> fileIds = new ArrayList<>();
        for (String typeId : typeIds){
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
            List<FolderItem> folders = queryByFolderIds(folderIds.toArray(new Long[0]));
            if(folders != null){
                list.addAll(folders);
            }
        }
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
        return CoreData.a().b(FolderItem.class).queryByKey(folderid);
    }

    public FileItem queryByFileid(Long fileid)
    {
        return CoreData.a().b(FileItem.class).queryByKey(fileid);
    }

    public List<FileItem> queryByFileids(Long... fileids){
        return CoreData.a().b(FileItem.class).queryByKeys(fileids);
    }

    public List<FolderItem> queryByFolderIds(Long... folderIds){
        return CoreData.a().b(FolderItem.class).query().b("id").b(folderIds).a();
    }

    public ArrayList<BaseItem> queryAllItems(long folderId)
    {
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
        return CoreData.a().b(FileItem.class).query().b("parent_folder_id").c(folderId).c("in_trash").d(true).b("modified_at").c();
    }

    public List<FolderItem> queryAllFolder(long folderId)
    {
        return CoreData.a().b(FolderItem.class).query().b("parent_folder_id").c(folderId).c("in_trash").d(true).b("modified_at").c();
    }

    public ArrayList<BaseItem> queryInTrash()
    {
        ArrayList<BaseItem> trashItemList = new ArrayList<>();
        List<FolderItem> trashFolderList = CoreData.a().b(FolderItem.class).query().b("in_trash").c(true).b("deleted_at").c();
        trashItemList.addAll(trashFolderList);
        List<FileItem> trashFileList = CoreData.a().b(FileItem.class).query().b("in_trash").c(true).b("deleted_at").c();
        trashItemList.addAll(trashFileList);
        return trashItemList;
    }

    public ArrayList<BaseItem> queryPersonalItems()
    {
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

    public List<FolderItem> queryPersonalFolder()
    {
        return CoreData.a().b(FolderItem.class).query().b("parent_folder_id").c(0).c("in_trash").d(true).b("modified_at").c();
    }

    public List<FileItem> queryPersonalFile()
    {
        return CoreData.a().b(FileItem.class).query().b("parent_folder_id").c(0).c("in_trash").d(true).b("modified_at").c();
    }

    public List<FolderItem> queryDepartmentFolder(Department department){
        return CoreData.a().b(FolderItem.class).query().b("parent_folder_id").c(0).c("spaceType")
                .c((Object) new SpaceType(department).getDbType())
                .c("in_trash").d(true).b("modified_at").c();
    }

    public List<BaseItem> queryQiyuItem(){
        ArrayList<BaseItem> list = new ArrayList<>();
        List<BaseItem> personalItems = queryPersonalItems();
        ArrayList<BaseItem> collabInternal = getCollaberInternalFolder();
        List<FolderItem> departmentTopFolder = CoreData.a().b(FolderItem.class).query().b("department_id").d(0).c("parent_folder_id").c(0).a();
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
        getInstance().updatePersonalCache(personalItems);
        getInstance().updateCollabInternalCache(collabItems);
        if(departmentFolderItem != null){
            CoreData.a().b(FolderItem.class).delete().b("parent_folder_id").c(0).b("spaceType")
                    .c(SpaceType.Type.department_space.name()+"@"+departmentFolderItem.department_id)
            .b("in_trash").d(true).a();
            replace(list, getAllNewInsert(true,false));
        }
    }

    /**
     * 更新部门缓存
     */
    public void updateDepartmentCache(Department department,List<BaseItem> list){
        CoreData.a().b(FolderItem.class).delete().b("parent_folder_id")
                .c(0).b("spaceType").c(new SpaceType(department).getDbType()).b("in_trash").d(true).a();
        replace(list, getAllNewInsert(true, false));
    }

    /**
     * 更新协作空间内部文件夹缓存
     */
    public void updateCollabInternalCache(List<BaseItem> list)
    {
        // 清除本地协作空间内部文件夹缓存,同时清除删除的文件夹
        CoreData.a().b(FolderItem.class).delete().b("parent_folder_id").
                c(0).b("spaceType").c(new SpaceType(SpaceType.Type.collab_space).getDbType()).a();

        replace(list, getAllNewInsert(true, false));
    }

    public void updatePersonalCache(List<BaseItem> list)
    {
        // 清除本地个人空间缓存
        SpaceType personalSpace = new SpaceType(SpaceType.Type.personal_space);
        CoreData.a().b(FolderItem.class).delete().b("parent_folder_id").c(0).b("spaceType").c(personalSpace.getDbType()).b("in_trash").d(true).a();
        CoreData.a().b(FileItem.class).delete().b("parent_folder_id").c(0).b("spaceType").c(personalSpace.getDbType()).b("in_trash").d(true).a();

        replace(list, getAllNewInsert(true, true));
    }

    /**
     * 更新外部协作空间
     */
    public void updateExternalCollabCache(List<BaseItem> list,SpaceType spaceType)
    {
        // 清除本地外部协作空间文件夹缓存
        CoreData.a().b(FolderItem.class).delete().b("parent_folder_id").c(0).b("spaceType").c(spaceType.getDbType()).a();

        replace(list, getAllNewInsert(true, false));
    }

    /**
     * 更新某一文件夹下全部文件
     */
    public void updateAllFolderCache(long folderId, List<BaseItem> list)
    {
        // 更新以前，清空该文件夹下的缓存
        CoreData.a().b(FolderItem.class).delete().b("parent_folder_id").c(folderId).b("in_trash").d(true).a();
        CoreData.a().b(FileItem.class).delete().b("parent_folder_id").c(folderId).b("in_trash").d(true).a();

        replace(list, getAllNewInsert(true, true));
    }

    /**
     * 获取所有新插入的数据
     */
    private List<BaseItem> getAllNewInsert(boolean folder, boolean file)
    {
        ArrayList<BaseItem> allNewInsert = new ArrayList<>();
        if (folder)
        {
            List<FolderItem> folders = CoreData.a().b(FolderItem.class).query().b("isNewInsert").c(true).a();
            if (folders != null)
            {
                allNewInsert.addAll(folders);
            }
        }
        if (file)
        {
            List<FileItem> files = CoreData.a().b(FileItem.class).query().b("isNewInsert").c(true).a();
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
        CoreData.a().b(FolderItem.class).update().a("isNewInsert", false).b("isNewInsert").c(true).a();
        CoreData.a().b(FileItem.class).update().a("isNewInsert", false).b("isNewInsert").c(true).a();
    }

    /**
     * 读取缓存
     */
    public ArrayList<BaseItem> getCacheItems(long folderId, String spaceType)
    {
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

        List<FolderItem> internalFolderList = CoreData.a().b(FolderItem.class).query().b("parent_folder_id").c(0).c("spaceType").c((Object) new SpaceType(SpaceType.Type.collab_space).getDbType()).b("modified_at").c();

        if (internalFolderList != null)
        {
            collabFolderItemList.addAll(internalFolderList);
        }
        return collabFolderItemList;
    }

    public ArrayList<BaseItem> getCollabExternalFolder(SpaceType spaceType){
        ArrayList<BaseItem> collabFolderItemList = new ArrayList<>();

        List<FolderItem> internalFolderList = CoreData.a().b(FolderItem.class).query().b("parent_folder_id").c(0).c("spaceType").c((Object) spaceType.getDbType()).a();

        if (internalFolderList != null)
        {
            collabFolderItemList.addAll(internalFolderList);
        }
        return collabFolderItemList;
    }

    public BaseItem getCacheItem(long id)
    {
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
            item.setNewInsert(newInsert);
            if (item instanceof FolderItem)
            {
                insertFolder((FolderItem) item);
            } else
            {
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
            FileItem fileItem = queryByFileid(item.id);
            if (fileItem != null)
            {
                fileItem.setName(item.name);
                fileItem.setNewInsert(true);
                insertFile(fileItem);
            } else
            {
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
        FileItem fileItem = queryByFileid(fileId);
        if(fileItem != null){
            fileItem.set_follow(isSubscribe);
            replaceFile(fileItem);
        }
    }

    public void updateFolderSubscribe(long folderId,boolean isSubscribe){
        FolderItem folderItem = queryByFolderid(folderId);
        if(folderItem != null){
            folderItem.set_follow(isSubscribe);
            replaceFolder(folderItem);
        }
    }

    public void updateFileComments(long fileId,int count){
        FileItem fileItem = queryByFileid(fileId);
        if(fileItem != null){
            fileItem.setComments_count(count);
            replaceFile(fileItem);
        }
    }

}

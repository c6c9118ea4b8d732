/*
 * Reads and writes bookmark records through the BookMarkItem data-access object, which is fetched
 * from CoreData on every call. Rows are matched on the "item_type" column, compared against a
 * BookMarkType constant's name(), and on the "item_id" column, compared against the bookmarked
 * object's id. The contains checks reuse the query methods and report whether any matching row
 * exists. deleteBaseItems maps each BaseItem to the folder or file type before deleting. Callers
 * share the one instance returned by getInstance.
 */
package com.cybezo.model.coredata;

import com.zenverel.core.CoreData;
import com.cybezo.model.Enterprise;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.User;

import java.util.List;

public class BookMarkService {

    /**
     * Created eagerly when the class loads, so getInstance only returns this same object.
     */
    private static final BookMarkService instance = new BookMarkService();

    public static synchronized BookMarkService getInstance() {
        return instance;
    }

    public List<BookMarkItem> queryByType(BookMarkType bookMarkType) {
        // Matching uses the constant's name(), so rows compare against the enum's exact spelling.
        return CoreData.getInstance().dao(BookMarkItem.class).query().where("item_type").equalTo((Object) bookMarkType.name()).list();
    }

    public List<BookMarkItem> queryByAll() {
        return CoreData.getInstance().dao(BookMarkItem.class).queryAll();
    }

    public void replace(BookMarkItem bookMarkItem) {
        CoreData.getInstance().dao(BookMarkItem.class).replace(bookMarkItem);
    }

    public void replace(List<BookMarkItem> bookMarkItem) {
        CoreData.getInstance().dao(BookMarkItem.class).replace(bookMarkItem);
    }

    public void deleteByType(BookMarkType bookMarkType) {
        CoreData.getInstance().dao(BookMarkItem.class).delete().where("item_type").equalTo(bookMarkType.name()).execute();
    }

    public void delete(BookMarkItem bookMarkItem) {
        // Deletes by the record's own id, unlike the other deletes, which match on item_id.
        CoreData.getInstance().dao(BookMarkItem.class).deleteByKey(bookMarkItem.getId());
    }

    public void delete(long id, BookMarkType bookMarkType) {
        // Only rows of the given type are removed; a row with the same item_id under another type
        // stays.
        CoreData.getInstance().dao(BookMarkItem.class).delete().where("item_type").equalTo(bookMarkType.name()).and("item_id").equalTo(id).execute();
    }

    public List<BookMarkItem> query(long id, BookMarkType bookMarkType) {
        return CoreData.getInstance().dao(BookMarkItem.class).query().where("item_type").equalTo((Object) bookMarkType.name()).and("item_id").equalTo(id).list();
    }

    public void deleteBaseItems(List<BaseItem> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Parallel arrays: index i in ids and types describes the same item.
        Long[] ids = new Long[items.size()];
        String[] types = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            BaseItem item = items.get(i);
            ids[i] = item.getId();
            // For example, a folder with id 7 deletes rows with the folder type name and item_id
            // 7.
            if (item.isFolder()) {
                types[i] = BookMarkType.folder.name();
            } else {
                types[i] = BookMarkType.file.name();
            }
        }
        for (int i = 0; i < ids.length; i++) {
            // Each item gets its own delete.
            CoreData.getInstance().dao(BookMarkItem.class).delete().where("item_type").equalTo(types[i]).and("item_id").equalTo(ids[i]).execute();
        }
    }


    //获取收藏目录是否有数据
    public boolean containsType(BookMarkType type) {
        List<BookMarkItem> items = queryByType(type);
        if (items != null && !items.isEmpty()) {
            return true;
        }
        return false;
    }

    //判断企业是否收藏
    public boolean containsEnterprise(Enterprise enterprise) {
        List<BookMarkItem> items = query(enterprise.id, BookMarkType.enterprise);
        if (items != null && !items.isEmpty()) {
            return true;
        }
        return false;
    }

    //判断用户是否收藏
    public boolean containsUser(User user) {
        List<BookMarkItem> items = query(user.getId(), BookMarkType.user);
        if (items != null && !items.isEmpty()) {
            return true;
        }
        return false;
    }

    //清理
    public void clean() {
        // Removes bookmark rows of every type.
        CoreData.getInstance().dao(BookMarkItem.class).deleteAll();
    }

}

package com.cybezo.model.bookmark;

import com.zenverel.annotation.Entity;
import com.cybezo.model.Enterprise;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.json.JSONIgnore;
import com.cybezo.model.user.User;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Entity
public class BookMarkItem implements IBookMarkBean, IBookMarkForbiddenBean, Serializable {
    public FileItem getFileItem() {
        return item instanceof FileItem ? (FileItem) item : null;
    }

    public FolderItem getFolderItem() {
        return item instanceof FolderItem ? (FolderItem) item : null;
    }

    public void setFileItem(FileItem fileItem) {
        this.item = fileItem;
    }

    public void setFolderItem(FolderItem folderItem) {
        this.item = folderItem;
    }

    @Override
    public void setMarked(boolean isMarked) {
        if (department != null) {
            department.setMarked(isMarked);
        } else if (item != null) {
            item.setMarked(isMarked);
        } else if (enterprise != null) {
            enterprise.setMarked(isMarked);
        } else if (user != null) {
            user.setMarked(isMarked);
        }
    }

    @Override
    public boolean isForbidden() {
        boolean isForbidden = false;
        switch (getBookMarkType()) {
            case collab: {
                return false;
            }
            case own: {
                isForbidden = getOwn() != null && getOwn().is_forbidden();
                break;
            }
            case enterprise: {
                isForbidden = getEnterprise() == null || getEnterprise().isForbidden();
                break;
            }
            case user: {
                isForbidden = getUser() == null || getUser().isForbidden();
                break;
            }
            case department: {
                isForbidden = getDepartment() == null || getDepartment().isForbidden();
                break;
            }
            case file:
            case folder:
                isForbidden = getItem() == null || getItem().permissions == null || getItem().permissions.length == 0;
                break;
        }
        return isForbidden;
    }

    long id;
    long item_id;
    String item_type;
    long top;
    long created_at;
    Data collab;
    Data own;
    Enterprise enterprise;
    User user;
    Department department;

    @JSONIgnore
    private FileItem fileItem;
    @JSONIgnore
    private FolderItem folderItem;
    BaseItem item;
    String item_name;

    public BookMarkItem() {
        setId(this.hashCode());
        setTop(0);
        setCreated_at(System.currentTimeMillis() / 1000);
    }

    public BookMarkItem(BookMarkType bookMarkType) {
        this();
        item_type = bookMarkType.name();
    }

    public BookMarkItem(BookMarkType bookMarkType, int item_count) {
        this(bookMarkType);
        if (bookMarkType == BookMarkType.collab) {
            setCollab(new Data(item_count));
        } else {
            setOwn(new Data(item_count));
        }

    }

    public boolean isTop() {
        return top > 0;
    }

    public boolean isType(BookMarkType... bookMarkTypes) {
        if (bookMarkTypes == null) {
            return false;
        }
        for (BookMarkType bookMarkType : bookMarkTypes) {
            if (bookMarkType.name().equals(item_type)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public long getItemId() {
        return item_id;
    }

    @Override
    public BookMarkType getBookMarkType() {
        return BookMarkType.valueOf(item_type);
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = -601769852793775404L;
        @SerializedName(value = "item_count", alternate = {"folder_count"})
        int item_count;
        boolean is_forbidden;

        public Data(int item_count) {
            this.item_count = item_count;
        }

        public Data() {
        }

        public void setItem_count(int item_count) {
            this.item_count = item_count;
        }

        public void set_forbidden(boolean is_forbidden) {
            this.is_forbidden = is_forbidden;
        }

        public int getItem_count() {
            return item_count;
        }

        public boolean is_forbidden() {
            return is_forbidden;
        }
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItem_id(long item_id) {
        this.item_id = item_id;
    }

    public void setItem_type(String item_type) {
        this.item_type = item_type;
    }

    public void setTop(long top) {
        this.top = top;
    }

    public void setCreated_at(long created) {
        this.created_at = created;
    }

    public void setCollab(Data collab) {
        this.collab = collab;
    }

    public void setOwn(Data own) {
        this.own = own;
    }

    public void setEnterprise(Enterprise enterprise) {
        this.enterprise = enterprise;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public void setItem(BaseItem item) {
        this.item = item;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public long getId() {
        return id;
    }

    public long getItem_id() {
        return item_id;
    }

    public String getItem_type() {
        return item_type;
    }

    public long getTop() {
        return top;
    }

    public long getCreated_at() {
        return created_at;
    }

    public Data getCollab() {
        return collab;
    }

    public Data getOwn() {
        return own;
    }

    public Enterprise getEnterprise() {
        return enterprise;
    }

    public User getUser() {
        return user;
    }

    public Department getDepartment() {
        return department;
    }

    public BaseItem getItem() {
        return item;
    }

    public String getItem_name() {
        return item_name;
    }

}

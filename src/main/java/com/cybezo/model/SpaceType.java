package com.cybezo.model;

import android.text.TextUtils;

import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.User;

import java.io.Serializable;

public class SpaceType implements IBookMarkBean, Serializable {
    private static final long serialVersionUID = 6818730813021848208L;

    public String type;//SpaceType.Type
    private int itemCount;//全部文件的count
    public User user;
    public Enterprise enterprise;
    public Department department;
    private boolean isMarked;
    public SpaceType(){

    }
    public SpaceType(String type) {
        this.type = type;
    }

    public SpaceType(Type type) {
        this.type = type.name();
    }

    public SpaceType(Enterprise enterprise) {
        this.type = SpaceType.Type.external_space.name();
        this.enterprise = enterprise;
    }

    public SpaceType(User stringType) {
        this.type = Type.external_space.name();
        this.user = stringType;
    }

    public SpaceType(Department department) {
        this.type = Type.department_space.name();
        this.department = department;
    }

    public SpaceType(DataTypes.ExternalCoactor old) {
        this.type = Type.external_space.name();
        if (old.enterprise != null) {
            enterprise = old.enterprise;
        } else if (old.user != null) {
            user = old.user;
        }
    }

    public int getItemCount() {
        if (department != null) {
            return department.getDirect_item_count();
        }
        if (enterprise != null) {
            return enterprise.folder_count;
        }
        if (user != null) {
            return user.getFolder_count();
        }
        return itemCount;
    }

    /**
     * 获取入库Type，这里对可能多个同类型的空间做处理
     */
    public String getDbType() {
        if (department != null) {
            return type + "@" + department.getId();
        }
        if (enterprise != null) {
            return type + "@enterprise@" + enterprise.id;
        }
        if (user != null) {
            return type + "@user@" + user.getId();
        }
        return type;
    }

    public String getNetType() {
        SpaceType.Type enumType = null;
        try {
            enumType = SpaceType.Type.valueOf(type);
        } catch (Exception e){
            e.printStackTrace();
        }
        if (enumType != null) {
            return enumType.getNetValue();
        }
        return "";
    }

    public boolean isType(Type... other) {
        if (!TextUtils.isEmpty(type) && other != null) {
            for (Type type : other) {
                if (type.name().equals(this.type)) {
                    return true;
                }
            }
        }
        return false;
    }

    public long getItemId() {
        if (enterprise != null) {
            return enterprise.getItemId();
        }
        if (user != null) {
            return user.getItemId();
        }
        if (department != null) {
            return department.getItemId();
        }
        return 0;
    }

    public BookMarkType getBookMarkType() {
        if (enterprise != null) {
            return enterprise.getBookMarkType();
        }
        if (user != null) {
            return user.getBookMarkType();
        }
        if (department != null) {
            return department.getBookMarkType();
        }
        if (Type.personal_space.name().equals(type)) {
            return BookMarkType.own;
        }
        if (Type.collab_space.name().equals(type)) {
            return BookMarkType.collab;
        }
        return null;
    }

    @Override
    public void setMarked(boolean isMarked) {
        this.isMarked = isMarked;
        if (enterprise != null) {
            enterprise.setMarked(isMarked);
        } else if (user != null) {
            user.setMarked(isMarked);
        } else if (department != null) {
            department.setMarked(isMarked);
        }
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public boolean isMarked() {
        return isMarked;
    }

    public enum Type {
        external_space("external_collab"), department_space("department"), personal_space("own"), collab_space("collab_space"), trash_space("trash"), offline_space("offline"),all("all");

        String netValue;

        Type(String netValue) {
            this.netValue = netValue;
        }

        public String getNetValue() {
            return netValue;
        }
    }

}

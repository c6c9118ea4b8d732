package com.cybezo.model.department;

import android.text.TextUtils;

import com.zenverel.annotation.Entity;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

@Entity
public class Department extends User {
    private static final long serialVersionUID = 792702222717448070L;
    protected long created;
    protected int user_count;
    protected long group_id;
    protected String path;//部门中所有父层级的部门名称以>分隔
    protected long parent_id;//所属父部门id
    protected User director;
    protected ArrayList<Department> children;
    protected int collab_item_count;
    private String path_ids;//部门中所有父层级的部门以/分隔

    private boolean has_children_departments;
    private List<String> permissions;
    private int children_departments_count;
    private int direct_item_count;
    private int order;

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof Department && id == ((Department) obj).getId();
    }

    @Override
    public BookMarkType getBookMarkType() {
        return BookMarkType.department;
    }

    public String getPathByCondition(String root, boolean remove_root, boolean remove_self, String split) {
        int start = 0;
        int end = path.length();
        if (!remove_root && path.startsWith(root + ">")) {
            start = (root + ">").length();
        }
        if (!remove_self && path.endsWith(">" + name)) {
            end = path.length() - (">" + name).length();
        }
        String root_tmp = path.substring(start, end);
        if (!remove_self && root_tmp.endsWith(name)) {
            root_tmp = root_tmp.substring(0, root_tmp.length() - name.length());
        }
        if (split != null && !split.equals("")) {
            root_tmp = root_tmp.replace(">", split);
        }
        return root_tmp;
    }

    public String[] getPathArray() {
        if (path != null)
            return path.split(">");
        return null;
    }

    public List<Department> getPathDepartmentArray() {
        if (path_ids != null) {
            String[] path_array = getPathArray();
            if (path_array != null && path_array.length > 0) {
                String[] ids = path_ids.substring(1).split("/");
                ArrayList<Department> paths = new ArrayList<>();
                for (int i = 0; i < path_array.length; i++) {
                    String str = path_array[i];
                    String id = null;
                    try {
                        id = ids[i];
                    } catch (Exception e) {
                    }
                    Department department = new Department();
                    department.setName(str);
                    department.setId(id != null && !TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id) ? Long.valueOf(id) : -1);

                    if (i > 0) {
                        try {
                            if (i < ids.length)
                                department.setParent_id(Long.valueOf(ids[i - 1]));
                        } catch (Exception e) {

                        }
                    }
                    paths.add(department);
                }
                return paths;
            }
        }
        return null;
    }

    public boolean isRoot() {
        return parent_id == 0;
    }

    public boolean has_children_departments() {
        return has_children_departments || (children != null && children.size() > 0);
    }

    public boolean hasChild(Department other) {
        if (other != null) {
            if (this.equals(other)) {
                return true;
            } else if (children != null) {
                for (Department child : children) {
                    if (child.hasChild(other)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public Department getDeepestChild() {
        Stack<Department> result = internalFindDeepest(this);
        return result.peek();
    }

    private Stack<Department> internalFindDeepest(Department parent) {
        Stack<Department> path = new Stack<>();
        path.push(parent);
        ArrayList<Department> children = parent.getChildren();
        if (children != null && children.size() > 0) {
            Stack<Department> tmp = null;
            for (Department child : children) {
                Stack<Department> paths = internalFindDeepest(child);
                if (paths != null) {
                    if (tmp == null || tmp.size() < paths.size()) {
                        tmp = paths;
                    }
                }
            }
            if (tmp != null) {
                path.addAll(tmp);
            }
        }
        return path;
    }

    public ArrayList<Department> getPathByChild(Department department) {
        if (department != null) {
            ArrayList<Department> result = internalFindPath(this, department);
            return result;
        }
        return null;
    }

    private ArrayList<Department> internalFindPath(Department parent, Department child) {
        ArrayList<Department> path = new ArrayList<>();
        if (parent.equals(child)) {
            path.add(parent);
        } else {
            ArrayList<Department> children = parent.getChildren();
            if (children != null && children.size() > 0) {
                for (Department tmp : children) {
                    ArrayList<Department> paths = internalFindPath(tmp, child);
                    if (paths != null && paths.size() > 0) {
                        path.addAll(paths);
                        break;
                    }
                }
                // only a branch that actually leads to the child becomes part of the path
                if (path.size() > 0) {
                    path.add(0, parent);
                }
            }
        }
        return path;
    }

    public List<Department> getTreeList() {
        return internalGetTreeList(this);
    }

    private List<Department> internalGetTreeList(Department parent) {
        List<Department> tree = new ArrayList<>();
        tree.add(parent);
        ArrayList<Department> children = parent.getChildren();
        if (children != null) {
            for (Department child : children) {
                List<Department> departments = internalGetTreeList(child);
                tree.addAll(departments);
            }
        }
        return tree;
    }

    public void toTree(List<Department> department_list) {
        internalSetChildren(this, department_list);
    }

    private static void internalSetChildren(Department parent, List<Department> department_list) {
        ArrayList<Department> children = new ArrayList<>();

        for (Department child : department_list) {
            if (child.getParent_id() == parent.getId()) {
                children.add(child);
            }
        }

        parent.setChildren(children);
        department_list.removeAll(children);

        for (Department child : children) {
            internalSetChildren(child, department_list);
        }

    }

    public long getCreated() {
        return created;
    }

    public int getUser_count() {
        return user_count;
    }

    public long getGroup_id() {
        return group_id;
    }

    public String getPath() {
        return path;
    }

    public long getParent_id() {
        return parent_id;
    }

    public User getDirector() {
        return director;
    }

    public ArrayList<Department> getChildren() {
        return children;
    }

    public int getCollab_item_count() {
        return collab_item_count;
    }

    public String getPath_ids() {
        return path_ids;
    }

    public boolean isHas_children_departments() {
        return has_children_departments;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public int getChildren_departments_count() {
        return children_departments_count;
    }

    public int getDirect_item_count() {
        return direct_item_count;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public void setDirector(User director) {
        this.director = director;
    }

    public void setChildren(ArrayList<Department> children) {
        this.children = children;
    }

    public void setCollab_item_count(int collab_item_count) {
        this.collab_item_count = collab_item_count;
    }

    public void setPath_ids(String path_ids) {
        this.path_ids = path_ids;
    }

    public void setHas_children_departments(boolean has_children_departments) {
        this.has_children_departments = has_children_departments;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void setChildren_departments_count(int children_departments_count) {
        this.children_departments_count = children_departments_count;
    }

    public void setDirect_item_count(int direct_item_count) {
        this.direct_item_count = direct_item_count;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}

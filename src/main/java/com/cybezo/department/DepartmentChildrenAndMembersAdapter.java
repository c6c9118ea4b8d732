/*
 * Builds one flat RecyclerView list for a department in a fixed order: an optional path
 * breadcrumb, an optional search row, the child departments, an optional select-all row, the
 * members, and an optional footer. Callers set these pieces through the setters, then call
 * refreshList, which rebuilds the list and passes it to setItems; the setters alone do not change
 * the rows shown. Three delegates, chosen by item class, render the rows. They send clicks and
 * check changes through the listener fields, which are read at event time, so listeners can be set
 * or replaced at any point.
 */
package com.cybezo.department;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.item.ItemState;
import com.cybezo.base.list.SearchElement;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.difflist.ItemCheckedChangeListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.folderlist.adapters.element.CommonElement;
import com.cybezo.file.folderlist.adapters.element.FooterElement;
import com.cybezo.file.space.delegate.PathElement;
import com.cybezo.file.space.holder.DepartmentPathTitleHolder;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.msg.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DepartmentChildrenAndMembersAdapter extends EmptyableListDelegationAdapter<Serializable> {
    protected final Context context;
    private final List<Department> childDepartments = new ArrayList<>();
    private final List<Contact> contacts = new ArrayList<>();
    private Department department;
    private SearchElement searchElement;
    private FooterElement footer;
    public CommonElement selectAllElement;

    private ItemClickListener<Contact> contactClickListener;
    private ItemClickListener<Contact> disabledContactClickListener;
    private ItemCheckedChangeListener<Contact> contactCheckedChangeListener;
    private ItemClickListener<Department> departmentClickListener;
    private ItemClickListener<Department> departmentPathClickListener;

    public DepartmentChildrenAndMembersAdapter(Context context) {
        this(context, false, false);
    }

    /**
     * selectable and allowMultiple go only to the contact delegate; department rows are always
     * built non-selectable. The public constructor passes false for both, and the select subclass
     * passes true for selectable.
     */
    protected DepartmentChildrenAndMembersAdapter(Context context, boolean selectable, boolean allowMultiple) {
        this.context = context;
        // This delegate draws the breadcrumb row. Its getItemClass returns PathElement directly,
        // which skips the reflective lookup in ListAdapterDelegate.
        addDelegate(new ListAdapterDelegate<PathElement<Department>>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
                DepartmentPathTitleHolder holder = new DepartmentPathTitleHolder(LayoutInflater.from(DepartmentChildrenAndMembersAdapter.this.context)
                        .inflate(R.layout.layout_department_path_header, parent, false), -1,
                        ContextCompat.getColor(DepartmentChildrenAndMembersAdapter.this.context, R.color.white),
                        ContextCompat.getColor(DepartmentChildrenAndMembersAdapter.this.context, R.color.color_4),
                        ContextCompat.getColor(DepartmentChildrenAndMembersAdapter.this.context, R.color.black),
                        R.drawable.vector_arrow_route);
                return holder;
            }

            @Override
            protected void onBindViewHolder(PathElement<Department> element, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
                List<Department> path = element.getPath();
                DepartmentPathTitleHolder pathHolder = (DepartmentPathTitleHolder) holder;
                // A new listener is made on each bind, but it reads departmentPathClickListener
                // only when tapped, so a listener set after binding still receives breadcrumb
                // taps.
                pathHolder.setItemClickListener(new ItemClickListener<Department>() {
                    @Override
                    public void onItemClick(View view, Department item, int index) {
                        if (departmentPathClickListener != null) {
                            departmentPathClickListener.onItemClick(view, item, index);
                        }
                    }
                });
                // The last department in the path is bound as the current one. Rows built by
                // refreshList always carry at least two departments, because a PathElement is
                // added only when the path size is over 1, so this index stays in range.
                pathHolder.bindPath(path.get(path.size() - 1), path);
            }

            @Override
            protected Class<?> getItemClass() {
                return PathElement.class;
            }
        });
        DepartmentItemDelegate departmentDelegate = new DepartmentItemDelegate(context, false, false) {
            @Override
            public void onItemClick(View view, Department item, int position) {
                if (departmentClickListener != null) {
                    departmentClickListener.onItemClick(view, item, position);
                }
            }
        };
        addDelegate(departmentDelegate);
        // For contact rows, the item state comes from this adapter's overridable getItemState, and
        // check changes go to contactCheckedChangeListener. This delegate's own onItemClick
        // override forwards to disabledContactClickListener. The item click listener set just
        // below forwards to contactClickListener.
        ContactItemDelegate contactDelegate = new ContactItemDelegate(context, selectable, allowMultiple) {
            @Override
            protected int getItemState(Contact contact) {
                return DepartmentChildrenAndMembersAdapter.this.getItemState(contact);
            }

            @Override
            public void onItemCheckedChanged(View view, Contact item, int position, boolean isChecked) {
                if (contactCheckedChangeListener != null) {
                    contactCheckedChangeListener.onItemCheckedChanged(view, item, position, isChecked);
                }
            }

            @Override
            public void onItemClick(View view, Contact item, int position) {
                if (disabledContactClickListener != null) {
                    disabledContactClickListener.onItemClick(view, item, position);
                }
            }
        };
        contactDelegate.setOnItemClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact item, int position) {
                if (contactClickListener != null) {
                    contactClickListener.onItemClick(view, item, position);
                }
            }
        });
        addDelegate(contactDelegate);
    }

    /**
     * By default every contact gets a state with flag bit 2 set. Subclasses can override this to
     * give each contact its own state.
     */
    protected int getItemState(Contact contact) {
        return ItemState.setFlagBit2(0, true);
    }

    /**
     * The search row is created here and shows from the next refreshList on; nothing in this class
     * clears it again.
     */
    public void addSearchElement() {
        searchElement = new SearchElement(context.getString(R.string.search_colleagues));
    }

    public void setDepartment(Department department) {
        this.department = department;
    }

    public Department getDepartment() {
        return department;
    }

    /**
     * The departments are copied into the adapter's own list, so later changes to the caller's
     * list do not reach the rows. Passing null empties the list.
     */
    public void setChildDepartments(List<Department> departments) {
        childDepartments.clear();
        if (departments != null) {
            childDepartments.addAll(departments);
        }
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts.clear();
        if (contacts != null) {
            this.contacts.addAll(contacts);
        }
    }

    public void setFooter(FooterElement footer) {
        this.footer = footer;
    }

    public void setSelectAllElement(CommonElement selectAllElement) {
        this.selectAllElement = selectAllElement;
    }

    public void refreshList() {
        List<Serializable> list = new ArrayList<>();
        // The breadcrumb appears only for a path of two or more departments. For example, a
        // two-department path gives a path row, while a one-department path gives none.
        List<Department> path = department != null ? department.getPathDepartmentArray() : null;
        if (path != null && path.size() > 1) {
            list.add(new PathElement<>(path, true));
        }
        if (searchElement != null) {
            list.add(searchElement);
        }
        list.addAll(childDepartments);
        // The select-all row is added only when there is at least one member to select.
        if (selectAllElement != null && !contacts.isEmpty()) {
            list.add(selectAllElement);
        }
        list.addAll(contacts);
        if (footer != null) {
            list.add(footer);
        }
        setItems(list);
    }

    @Override
    public boolean isEmpty2() {
        // Only departments and members count here. A list holding nothing but the path, search,
        // select-all or footer rows still reports empty.
        return childDepartments.isEmpty() && contacts.isEmpty();
    }

    public void setOnContactClickListener(ItemClickListener<Contact> listener) {
        this.contactClickListener = listener;
    }

    /**
     * This listener receives taps that the contact delegate sends to its own onItemClick override,
     * rather than those from its item click listener.
     */
    public void setOnDisabledContactClickListener(ItemClickListener<Contact> listener) {
        this.disabledContactClickListener = listener;
    }

    public void setOnContactCheckedChangeListener(ItemCheckedChangeListener<Contact> listener) {
        this.contactCheckedChangeListener = listener;
    }

    public void setOnDepartmentClickListener(ItemClickListener<Department> listener) {
        this.departmentClickListener = listener;
    }

    public void setOnDepartmentPathClickListener(ItemClickListener<Department> listener) {
        this.departmentPathClickListener = listener;
    }
}

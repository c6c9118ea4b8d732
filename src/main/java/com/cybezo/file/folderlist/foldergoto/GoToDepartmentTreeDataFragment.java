/*
 * Shows an expandable department tree for choosing a destination and announces the choice over
 * EventBus. reload first rebuilds a tree from department IDs saved in settings and the local
 * database, then fetches the root department through an observable, shows that tree and saves the
 * IDs of its visible rows for the next start. The tree model holds expansion state and depth, and
 * visibleDepartments is the flattened list of rows it currently exposes, rebuilt after each change
 * before notifyDataChanged. Clicking the arrow expands a row, fetching children from the service
 * when they are not cached, and a progress bar replaces the arrow meanwhile.
 */
package com.cybezo.file.folderlist.foldergoto;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cybezo.base.framework.BaseMixedListDataFragment;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.adapters.element.ItemLoadingDelegate;
import com.cybezo.model.SpaceType;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.DepartmentService;
import com.cybezo.model.department.Department;
import com.cybezo.model.sort.DepartmentSort;
import com.cybezo.service.contacts.ContactOperatorHelper;
import com.cybezo.widget.treelist.been.MultiTree;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class GoToDepartmentTreeDataFragment extends BaseMixedListDataFragment {
    /**
     * Replaced with a new model each time showDepartmentTree runs, and set to null when no root is
     * given.
     */
    MultiTree<Department> treeModel;
    /**
     * Rows the adapter renders, always copied from treeModel.getVisibleItems() after expanding,
     * collapsing or rebuilding, so it never holds stale rows.
     */
    final List<Department> visibleDepartments = new ArrayList<>();

    @Override
    public int getVisibleCount() {
        // A single loading placeholder is shown until the tree has been displayed once
        if (visibleDepartments.size() <= 0 && !loading) {
            return 1;
        } else {
            // While loading is true an empty list yields zero rows, with no placeholder.
            return visibleDepartments.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (visibleDepartments.size() <= 0 && !loading) {
            // The placeholder row is sized to the item_height_middle dimension.
            return new ItemLoadingDelegate.LoadingElement(getResources().getDimensionPixelOffset(R.dimen.item_height_middle));
        } else {
            return visibleDepartments.get(position);
        }
    }

    /**
     * Becomes true once showDepartmentTree has run. It stops loadGoToDepartments from re-reading
     * the saved IDs, and reload clears it before the network fetch.
     */
    private boolean loading = false;

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> delegates) {
        Context context = getContext();
        delegates.add(new ItemLoadingDelegate(context));
        DepartmentTreeItemDelegate departmentETreeItemDelegate = new DepartmentTreeItemDelegate(context);
        // Listener set through setOnItemClickListener: picking a department posts a GoToEvent that
        // wraps it in a SpaceType, with this fragment as the source.
        departmentETreeItemDelegate.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department item, int pos) {
                EventBus.getDefault().post(new GoToEvent(GoToDepartmentTreeDataFragment.this, new SpaceType(item)));
            }
        });
        // Arrow listener, bound to the arrow view in DepartmentGoToItemHolder.bind: it toggles
        // expansion of the clicked department.
        departmentETreeItemDelegate.setItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department item, int pos) {
                if (treeModel.isExpanded(item)) {
                    treeModel.collapse(item);
                    visibleDepartments.clear();
                    visibleDepartments.addAll(treeModel.getVisibleItems());
                    notifyDataChanged();
                } else if (item.has_children_departments()) {
                    ArrayList<Department> children = item.getChildren();
                    if (children != null && children.size() > 0) {
                        // Children already cached on the department object are added to the model
                        // only once, so repeated expansions do not duplicate them.
                        if (!treeModel.hasChildren(item)) {
                            treeModel.addChildren(item, children);
                        }
                        treeModel.setExpanded(item, true);
                        visibleDepartments.clear();
                        visibleDepartments.addAll(treeModel.getVisibleItems());
                        notifyDataChanged();
                    } else {
                        // Children not yet cached are fetched asynchronously, and the row expands
                        // when they arrive.
                        loadChildDepartments(item);
                    }
                }
            }
        });
        delegates.add(departmentETreeItemDelegate);
    }

    @Override
    public void reload() {
        // Order matters: the saved tree is shown while loading is still false, then the flag is
        // cleared so the fetched tree is handled as a first display again.
        loadGoToDepartments();
        loading = false;
        loadRootDepartments();
    }

    private void loadGoToDepartments() {
        if (loading) return;
        List<Long> goToDepartmentIds = SettingProvider.getGoToDepartmentIds(getActivity());
        // Nothing is shown from settings when no IDs were saved.
        if (goToDepartmentIds == null || goToDepartmentIds.isEmpty()) return;
        Long[] parentIds = new Long[goToDepartmentIds.size()];
        goToDepartmentIds.toArray(parentIds);
        List<Department> departments = DepartmentService.getInstance(getActivity()).queryById(parentIds);
        // Sorting before the tree is built keeps siblings in DepartmentSort order.
        Collections.sort(departments, new DepartmentSort());
        // For saved IDs such as 1, 5 and 7 where 1 is a root, department 1 becomes the root and 5
        // and 7 are handed to toTree.
        Department root = buildRootTree(departments);
        if (root != null) {
            // save is false because these rows came from the saved IDs themselves.
            showDepartmentTree(false, root);
        }
    }

    private Department buildRootTree(List<Department> departments) {
        Department root = null;
        for (Department department : departments) {
            // Only the first department reporting isRoot is used; if none does, null is returned
            // and the caller shows nothing.
            if (department.isRoot()) {
                root = department;
                break;
            }
        }
        if (root != null) {
            // The root is removed first so toTree receives only the departments to hang beneath
            // it.
            departments.remove(root);
            root.toTree(departments);
        }
        return root;
    }

    private synchronized void showDepartmentTree(boolean save, Department root) {
        // Captures whether a tree was shown before, which decides between setRefreshing and
        // notifyDataChanged below.
        boolean reset = loading;
        FragmentActivity context = getActivity();
        // A fragment no longer attached to an activity leaves all state unchanged.
        if (context == null) return;
        loading = true;
        visibleDepartments.clear();
        if (root == null) {
            treeModel = null;
        } else {
            treeModel = new MultiTree<>(root, false, false);
            // Registers every nested child list with the new model before its visible rows are
            // read.
            loadChildrenRecursively(root);
            visibleDepartments.addAll(treeModel.getVisibleItems());
        }

        // The stored IDs are exactly the currently visible rows, which loadGoToDepartments later
        // reloads to rebuild the same tree.
        if (save) {
            List<Long> ids = new ArrayList<>();
            for (Department department : visibleDepartments) {
                ids.add(department.getId());
            }
            SettingProvider.saveGoToDepartmentIds(context, ids);
        }

        if (!reset) {
            setRefreshing(true);
        } else {
            notifyDataChanged();
        }
    }

    private void loadChildrenRecursively(Department department) {
        ArrayList<Department> children = department.getChildren();
        // Recursion ends at departments with null or empty child lists.
        if (children == null || children.isEmpty()) return;
        treeModel.setChildren(department, children);
        for (Department department1 : children) {
            loadChildrenRecursively(department1);
        }
    }

    private void loadRootDepartments() {
        ContactOperatorHelper.observeRootDepartments(getActivity()).map(new Function<Object, Object>() {
            @Override
            public Object apply(Object treeObject) throws Exception {
                Department tree = (Department) treeObject;
                // Only the root's direct children are sorted here, before results switch to the
                // main thread.
                sortChildren(tree);
                return tree;
            }

            private Department sortChildren(Department department) {
                Collections.sort(department.getChildren(), new DepartmentSort());
                return department;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver() {
            @Override
            public void onNext(Object object) {
                Department department = (Department) object;
                super.onNext(department);
                // The fetched tree is shown and its visible IDs are persisted.
                showDepartmentTree(true, department);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Errors are passed to canHandle after the base observer's handling.
                canHandle(e);
            }
        });
    }

    /**
     * Departments whose children are being fetched; bind shows a progress bar instead of the arrow
     * for them.
     */
    final HashSet<Department> expandingDepartments = new HashSet<>();

    private void loadChildDepartments(final Department department) {
        if (!expandingDepartments.contains(department)) {
            expandingDepartments.add(department);
        }
        // Refreshing before the request starts makes the spinner appear at once.
        notifyDataChanged();

        ContactOperatorHelper.observeDepartment(getActivity(), department.getId(), true).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver() {
            @Override
            public void onNext(Object object) {
                Department newDepartment = (Department) object;
                super.onNext(newDepartment);
                // The department leaves the loading set whether or not a result arrived, so the
                // arrow returns.
                expandingDepartments.remove(department);
                if (newDepartment != null) {
                    ArrayList<Department> children = newDepartment.getChildren();
                    // The fetched children are copied onto the original department, so later
                    // expansions take the cached branch in the arrow listener.
                    department.setChildren(children);
                    treeModel.setChildren(department, children);
                    treeModel.setExpanded(department, true);
                    visibleDepartments.clear();
                    visibleDepartments.addAll(treeModel.getVisibleItems());
                }
                // Runs even for a null result, to redraw the row without its spinner.
                notifyDataChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                canHandle(e);
            }
        });
    }

    /**
     * Binds department rows, reading depth and expansion from treeModel, so treeModel must be set
     * before any department row is bound.
     */
    class DepartmentTreeItemDelegate extends ListAdapterDelegate<Department> {
        private Context context;
        ItemClickListener<Department> clickListener;

        public DepartmentTreeItemDelegate(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
            DepartmentGoToItemHolder folderItemViewHolder = new DepartmentGoToItemHolder(LayoutInflater.from(context).inflate(R.layout.department_goto_tree_item, viewGroup, false));
            return folderItemViewHolder;
        }

        @Override
        protected void onBindViewHolder(final Department department, final int pos, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
            DepartmentGoToItemHolder holder = (DepartmentGoToItemHolder) viewHolder;
            boolean expanded = treeModel.isExpanded(department);
            holder.bind(department, treeModel.getDepth(department), expanded, expandingDepartments.contains(department), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is forwarded only when an arrow listener has been registered.
                    if (clickListener != null) {
                        clickListener.onItemClick(v, department, pos);
                    }
                }
            });
        }

        public void setItemClickListener(ItemClickListener<Department> departmentItemClickListener) {
            this.clickListener = departmentItemClickListener;
        }
    }

    private class DepartmentGoToItemHolder extends RecyclerView.ViewHolder {
        int indentWidth = 0;
        TextView nameView;
        ImageView arrowView;
        ProgressBar progressView;

        public DepartmentGoToItemHolder(View itemView) {
            super(itemView);
            // Indentation per tree level, read once per holder from the
            // goto_department_item_offset dimension.
            indentWidth = itemView.getResources().getDimensionPixelOffset(R.dimen.goto_department_item_offset);
            nameView = itemView.findViewById(R.id.name);
            arrowView = itemView.findViewById(R.id.icon);
            progressView = itemView.findViewById(R.id.progress);
        }

        public void bind(Department department, int level, boolean expand, boolean isLoading, View.OnClickListener listener) {
            nameView.setText(department.getName());
            arrowView.setOnClickListener(listener);
            // Departments without children get a disabled arrow and the disabled tint color.
            arrowView.setEnabled(department.has_children_departments());
            ViewUtils.setImageTintFromResource(arrowView, expand ? R.drawable.vector_arrow_expand_down : R.drawable.vector_arrow_expand_right
                    , department.has_children_departments() ? R.color.department_expand_arrow : R.color.department_expand_arrow_disable);
            // Left padding grows with depth, e.g. depth 2 with a 24px offset gives 48px; the other
            // paddings are reset to 0.
            itemView.setPadding(level * indentWidth, 0, 0, 0);
            // Arrow and progress bar are mutually exclusive, so exactly one of them is visible.
            if (isLoading) {
                arrowView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
            } else {
                arrowView.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);
            }
        }
    }
}

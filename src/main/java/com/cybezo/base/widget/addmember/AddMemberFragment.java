package com.cybezo.base.widget.addmember;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.R;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.ext.router.FragmentResultRouter;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.widget.ScreenParams;
import com.cybezo.widget.view.GridSpacingItemDecoration;
import com.cybezo.widget.view.HeightBasedChildRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddMemberFragment extends BaseFragment {
    final ArrayList<User> originalList = new ArrayList();
    final ArrayList<User> selectedList = new ArrayList();

    private ListDelegationAdapter<Serializable> adapter;
    private AddMemberUserDelegate userDelegate;
    private boolean editable = true;
    AddMemberContainerInterface container;

    private EditMemberPresenter presenter;
    private RecyclerView recyclerView;

    public static Bundle createArguments(ArrayList<Serializable> selectedList, boolean editable) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("selected_list", selectedList);
        bundle.putBoolean("editable", editable);
        return bundle;
    }

    public static Bundle createArguments(ArrayList<Serializable> originalList, ArrayList<Serializable> selectedList, boolean editable) {
        Bundle bundle = createArguments(selectedList, editable);
        bundle.putSerializable("original_list", originalList);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        container = (AddMemberContainerInterface) getParentFragment();
        if (container == null) {
            container = (AddMemberContainerInterface) getActivity();
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            ArrayList<Serializable> original = (ArrayList<Serializable>) bundle.getSerializable("original_list");
            if (original != null) {
                for (Serializable serializable : original) {
                    if (serializable instanceof User) {
                        originalList.add((User) serializable);
                    }
                }
            }
            ArrayList<User> list = EditMemberPresenter.getSelectedListFromBundle(bundle);
            if (list != null) {
                for (User user : list) {
                    if (!selectedList.contains(user)) {
                        selectedList.add(user);
                    }
                }
            }
            editable = bundle.getBoolean("editable", true);
        }

        presenter = new EditMemberPresenter(this, new AddMemberContainerInterface() {
            @Override
            public void onAddClick() {
                container.onAddClick();
            }

            @Override
            public void onDeleteClick() {
                container.onDeleteClick();
            }

            @Override
            public void onSelectionChanged(ArrayList<User> attendees, boolean ignorePre) {
                if (ignorePre) {
                    selectedList.clear();
                }

                for (User user : attendees) {
                    if (!selectedList.contains(user)) {
                        selectedList.add(user);
                    }
                }
                refreshList();
                container.onSelectionChanged(selectedList, ignorePre);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        if (adapter != null && isAdded()) {
            userDelegate.setDeletable(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View createView(LayoutInflater inflater, Bundle bundle) {
        FragmentActivity activity = getActivity();
        adapter = new ListDelegationAdapter();

        //spacing
        Resources res = getResources();
        ScreenParams screenParams = new ScreenParams(this);
        int fullWidth = screenParams.getWidth();
        int side = res.getDimensionPixelOffset(R.dimen.item_default_left_margin) * 2;
        int contentWidth = fullWidth - side;
        int imageWidth = res.getDimensionPixelOffset(R.dimen.add_member_item_width);
        int count = contentWidth / imageWidth;
        int spacing = (contentWidth - imageWidth * count) / (count - 1);
        int hSpacing = res.getDimensionPixelOffset(R.dimen.add_member_item_height_spacing);

        recyclerView = new HeightBasedChildRecyclerView(activity);
        GridLayoutManager manager = new GridLayoutManager(activity, count) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(manager);
        //spacing
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(count, spacing, hSpacing, false));

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = res.getDimensionPixelOffset(R.dimen.item_default_left_margin);
        recyclerView.setPadding(padding, 0, padding, 0);
        userDelegate = new AddMemberUserDelegate(activity);
        AddMemberActionDelegate actionDelegate = new AddMemberActionDelegate(activity);
        adapter.addDelegate(userDelegate);
        adapter.addDelegate(actionDelegate);
        userDelegate.setOnItemClickListener(new ItemClickListener<User>() {
            @Override
            public void onItemClick(View view, User item, int position) {
                if (item instanceof Contact) {
                    ARouter.getInstance().build("/contacts/activity/ContactDetailActivity")
                            .withSerializable("contact", item)
                            .navigation(AddMemberFragment.this.getContext());
                } else if (item instanceof Department) {
                    FragmentResultRouter.Companion.build(AddMemberFragment.this, "/contacts/activity/ContactDepartmentListActivityV2")
                            .withSerializable("department", item)
                            .withBoolean("need_search", false)
                            .navigation(25);
                } else if (item instanceof Group) {
                    ARouter.getInstance().build("/contacts/activity/GroupMemberListActivityV2")
                            .withSerializable("groupinfo", item).navigation(AddMemberFragment.this.getContext());
                }
            }
        });
        userDelegate.setItemClickListener(new ItemClickListener<User>() {
            @Override
            public void onItemClick(View view, User item, int position) {
                selectedList.remove(item);
                originalList.remove(item);
                refreshList();
                container.onSelectionChanged(selectedList, true);
            }
        });
        actionDelegate.setOnItemClickListener(new ItemClickListener<MenuItemBean>() {
            @Override
            public void onItemClick(View view, MenuItemBean item, int position) {
                if ("action_add".equals(item.text)) {
                    container.onAddClick();
                } else if ("action_delete".equals(item.text)) {
                    container.onDeleteClick();
                }
            }
        });
        refreshList();
        return recyclerView;
    }

    @Override
    protected String getPageTag() {
        return AddMemberFragment.class.getSimpleName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    public ArrayList<User> getSelectedList() {
        return selectedList;
    }

    public ArrayList<User> getOriginalList() {
        return originalList;
    }

    final void refreshList() {
        List list = new ArrayList();
        if (!originalList.isEmpty()) {
            list.addAll(originalList);
        }
        if (!selectedList.isEmpty()) {
            list.addAll(selectedList);
        }
        if (editable) {
            list.add(new MenuItemBean(R.drawable.add_person, "action_add"));
            if (!selectedList.isEmpty() || !originalList.isEmpty()) {
                list.add(new MenuItemBean(R.drawable.delete_person, "action_delete"));
            }
        }
        adapter.setItems(list);
    }

    public ArrayList<Contact> getSelectedContacts() {
        ArrayList<Contact> contactList = new ArrayList<>();
        for (User user : selectedList) {
            if (user instanceof Contact) {
                contactList.add((Contact) user);
            }
        }
        return contactList;
    }

    public ArrayList<Long> getSelectedIds() {
        ArrayList<Long> list = new ArrayList<>();
        for (int i = 0; i < selectedList.size(); i++) {
            list.add(selectedList.get(i).getId());
        }
        return list;
    }

    /**
     * 清除已有的选择并刷新UI
     */
    public void clearSelectionOnUi() {
        if (!isDetached()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    selectedList.clear();
                    refreshList();
                }
            });
        }
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        refreshList();
    }
}

package com.cybezo.contacts.addcontact.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.baseutils.PinYinUtil;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.contacts.addcontact.group.GroupItemDelegate;
import com.cybezo.contacts.addcontact.listener.OnDeleteButtonClickListener;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.contacts.delegate.DepartmentItemDelegate;
import com.cybezo.contacts.delegate.RemoveableContactItemDelegate;
import com.cybezo.contacts.delegate.RemoveableDepartmentItemDelegate;
import com.cybezo.contacts.delegate.RemoveableGroupItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.listfilter.FilterList;
import com.cybezo.ext.listfilter.IObjectFilter;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.department.Department;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;
import com.cybezo.msg.R;
import com.cybezo.service.search.BaseSearchableAdapter;
import com.cybezo.service.search.OnSearchTextChangeListener;
import com.cybezo.service.search.SearchLayoutHolder;
import com.cybezo.service.search.common.BaseSearchCore;
import com.cybezo.service.search.common.SearchBaseFragment;

import java.util.ArrayList;

public class SelectedMemberSearch
        extends SearchBaseFragment {
    ArrayList<User> selectedUsers;
    SearchLayoutHolder searchLayoutHolder;
    private String hintText;
    private boolean cleanMode;
    private boolean allowMultiple;

    public static SelectedMemberSearch newInstance(ArrayList<User> selectedUsers, String hintText, boolean cleanMode, boolean allowMultiple) {
        Bundle args = new Bundle();
        SelectedMemberSearch fragment = new SelectedMemberSearch();
        args.putSerializable("selected", selectedUsers);
        args.putBoolean("cleanMode", cleanMode);
        args.putString("hintText", hintText);
        args.putBoolean("allowMultiple", allowMultiple);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        selectedUsers = (ArrayList<User>) bundle.getSerializable("selected");
        cleanMode = bundle.getBoolean("cleanMode");
        hintText = bundle.getString("hintText");
        allowMultiple = bundle.getBoolean("allowMultiple");
    }

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View backView = super.createView(inflater, savedInstanceState);
        View base = inflater.inflate(R.layout.actionbar_search_view, null);
        FrameLayout tabContainer = (FrameLayout) base.findViewById(R.id.tab_container);
        tabContainer.addView(backView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        base.setBackgroundResource(R.color.page_background_default);
        setupSearchLayout(base);
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                SystemHelper.showSoftInput(searchLayoutHolder.getEditText());
                searchLayoutHolder.getEditText().requestFocus();
            }
        }, 200);
        return base;
    }

    protected void setupSearchLayout(View contentView) {
        searchLayoutHolder = new SearchLayoutHolder(getContext(), contentView);
        searchLayoutHolder.setTextChangeListener(new OnSearchTextChangeListener() {
            @Override
            public boolean onTextChange(String input) {
                searchCore.searchQuietly(input);
                return false;
            }

            @Override
            public boolean onTextAfterChange(String editable) {
                return false;
            }
        });
        searchLayoutHolder.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemHelper.hideSoftInput(searchLayoutHolder.getEditText());
                getBaseActivity().onBackPressed();
            }
        });
        searchLayoutHolder.setHint(hintText);
    }

    @Override
    protected BaseSearchCore createSearchCore() {
        BaseSearchCore baseSearchCore = new BaseSearchCore() {
            @Override
            protected ISearchResult fetchResult(String key, int startOffset) throws Exception {
                return new SimpleSearchResult<User>(key, FilterList.filter(selectedUsers, new IObjectFilter() {
                    String name = key;

                    @Override
                    public boolean filter(Object user) {
                        return matchesName((User) user);
                    }

                    // matches the user's name or its pinyin
                    public boolean matchesName(User user) {
                        String text = user.getName();
                        if (text != null) {
                            if (text.contains(this.name)) {
                                return true;
                            } else {
                                String name = new PinYinUtil().toPinyin(text);
                                return !TextUtils.isEmpty(name) && name.contains(this.name);
                            }
                        } else
                            return false;
                    }
                }));
            }

            @Override
            protected void showLoading(boolean isLoading, boolean isLoadMore) {

            }

            @Override
            protected void onPageLoaded(String key, int offset, int count) {

            }
        };
        baseSearchCore.setTimeout(100);
        return baseSearchCore;
    }

    @Override
    protected void onAdapterCreated(BaseSearchableAdapter baseAdapter) {
        if (cleanMode) {
            OnDeleteButtonClickListener onDeleteButtonClickListener = new OnDeleteButtonClickListener() {
                @Override
                public void onDeleteClick(User user) {
                    selectUser(user, false);
                }
            };
            RemoveableContactItemDelegate delegate = new RemoveableContactItemDelegate(this);
            delegate.setDeleteListener(onDeleteButtonClickListener);
            delegate.setItemClickListener(new ItemClickListener<Contact>() {
                @Override
                public void onItemClick(View view, Contact item, int position) {
                    CybezoRedirector.openContactDetail(getActivity(), item);
                }
            });
            baseAdapter.addDelegate(delegate);
            RemoveableDepartmentItemDelegate departmentDelegate = new RemoveableDepartmentItemDelegate(this);
            departmentDelegate.setOnDeleteButtonClickListener(onDeleteButtonClickListener);
            departmentDelegate.setItemClickListener(new ItemClickListener<Department>() {

                @Override
                public void onItemClick(View view, Department item, int position) {
                    CybezoRedirector.openDepartmentList(getActivity(), item, false);
                }
            });
            baseAdapter.addDelegate(departmentDelegate);

            RemoveableGroupItemDelegate groupDelegate = new RemoveableGroupItemDelegate(this);
            groupDelegate.setOnDeleteButtonClickListener(onDeleteButtonClickListener);
            groupDelegate.setItemClickListener(new ItemClickListener<Group>() {

                @Override
                public void onItemClick(View view, Group item, int position) {
                    CybezoRedirector.openGroupMembers(getActivity(), item);
                }
            });
            baseAdapter.addDelegate(groupDelegate);
        } else {
            //contact filter
            ContactItemDelegate contactItemdelegate = new ContactItemDelegate(getContext(), true, allowMultiple) {

                @Override
                public void onItemCheckedChanged(View view, Contact contact, int position, boolean isChecked) {
                    selectUser(contact, isChecked);
                }

                @Override
                protected boolean isContactChecked(Contact contact) {
                    return SelectManager.isSelected(SelectedMemberSearch.this, contact);
                }
            };
            baseAdapter.addDelegate(contactItemdelegate);
            //group filter
            GroupItemDelegate groupItemDelegate = new GroupItemDelegate(getContext(), true, allowMultiple) {
                @Override
                public void onItemCheckedChanged(View view, com.cybezo.model.user.Group group, int position, boolean isChecked) {
                    selectUser(group, isChecked);
                }

                @Override
                protected boolean isItemChecked(com.cybezo.model.user.Group itemObject) {
                    return SelectManager.isSelected(SelectedMemberSearch.this, itemObject);
                }

            };
            baseAdapter.addDelegate(groupItemDelegate);
            // department filter
            DepartmentItemDelegate departmentSearchDelegate = new DepartmentItemDelegate(getContext(), true, allowMultiple) {
                @Override
                protected boolean isDepartmentChecked(Department department) {
                    return SelectManager.isSelected(SelectedMemberSearch.this, department);
                }


                @Override
                public void onItemCheckedChanged(View view, Department item, int position, boolean isChecked) {
                    selectUser(item, isChecked);
                }
            };
            baseAdapter.addDelegate(departmentSearchDelegate);
        }
    }

    private void selectUser(User user, boolean isSelected) {
        SelectManager.setSelected(SelectedMemberSearch.this, user, isSelected);
        runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                SystemHelper.hideSoftInput(searchLayoutHolder.getEditText());
                getBaseActivity().onBackPressed();
            }
        }, 200);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }

}

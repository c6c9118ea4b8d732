package com.cybezo.department.organization;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.CybezoRedirector;
import com.cybezo.base.R;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.dataObtainer.MultiObtainer;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.contacts.processor.DepartmentContactObtainer;
import com.cybezo.department.DepartmentChildrenAndMembersAdapter;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.file.folderlist.adapters.element.FooterElement;
import com.cybezo.file.folderlist.adapters.element.FooterElementDelegate;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.DepartmentService;
import com.cybezo.model.department.Department;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserInfo;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;
import com.cybezo.service.file.IFileSelectRouterService;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.List;
import java.util.ListIterator;

@Route(path = "/app/fragment/DepartmentMemberListFragment")
public class DepartmentMemberListFragment extends BaseFragment {
    @ViewBind(id = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;
    @ViewBind(id = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(id = R.id.page_content)
    PageContainer pageContainer;
    protected Department department;
    protected DepartmentChildrenAndMembersAdapter adapter;
    MultiObtainer obtainer;
    IColleagueSearchManageView searchManager;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        searchManager = (IColleagueSearchManageView) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            department = (Department) arguments.getSerializable("department");
        }
        if (department == null) {
            department = DepartmentService.getInstance(getContext()).queryRootDepartment();
        }
    }

    @Override
    public void onActionBarReady(ActionLayoutManager layoutManager) {
        super.onActionBarReady(layoutManager);
        if (layoutManager != null) {
            layoutManager.setTitle(department != null ? department.getName() : "");
        }
    }

    @Override
    public String getStackKey() {
        Department department = this.department;
        if (department == null) {
            Bundle arguments = getArguments();
            if (arguments != null) {
                department = (Department) arguments.getSerializable("department");
            }
        }
        if (department != null) {
            return DepartmentMemberListFragment.class.getName() + "@" + department.getId();
        }
        return super.getStackKey();
    }

    @Override
    protected String getPageTag() {
        return DepartmentMemberListFragment.class.getSimpleName();
    }

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        view.setBackgroundResource(com.cybezo.msg.R.color.page_background_default);
        ViewBinder.bind(this, view);
        initViews();
        initObtainers();
        return view;
    }

    @Override
    public void onLoadData(boolean needCache, Bundle savedInstanceState) {
        super.onLoadData(needCache, savedInstanceState);
        obtainer.startAll(false, true);
    }

    private void initViews() {
        FragmentActivity context = getActivity();
        refreshLayout.setOnRefreshListener(() -> {
            obtainer.startAll(false, true);
        });
        pageContainer.setIsLoading(true);
        recyclerView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(context));
        adapter = createAdapter();
        adapter.addSearchElement();
        adapter.setDepartment(department);
        recyclerView.setAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createTextBlankPage(context, getString(com.cybezo.msg.R.string.has_no_colleague)));
        pageContainer.setIsEmpty(false);
        pageContainer.bindAdapter(adapter);
    }

    protected DepartmentChildrenAndMembersAdapter createAdapter() {
        DepartmentChildrenAndMembersAdapter adapter = new DepartmentChildrenAndMembersAdapter(getActivity());
        SearchElementDelegate delegate = new SearchElementDelegate(getContext());
        delegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View v, SearchElement data, int position) {
                searchManager.openSearch(ContactType.contact);
            }
        });
        adapter.addDelegate(delegate);
        adapter.setOnContactClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View v, Contact data, int position) {
                CybezoRedirector.openContactManager(DepartmentMemberListFragment.this, data);
            }
        });
        adapter.setOnDepartmentClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View v, Department data, int position) {
                ((IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation()).selectDepartment(DepartmentMemberListFragment.this, data);
            }
        });
        adapter.setOnDepartmentPathClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View v, Department data, int position) {
                ((IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation()).selectDepartment(DepartmentMemberListFragment.this, data);
            }
        });
        adapter.addDelegate(new FooterElementDelegate(getContext()));
        return adapter;
    }

    void initObtainers() {
        obtainer = new MultiObtainer() {
            @Override
            public void onAllCompleted() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.stopRefreshing();
                        pageContainer.setIsLoading(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        adapter.refreshList();
                    }
                });

            }
        };
        DepartmentMemberInfoObtainer infoObtainer = new DepartmentMemberInfoObtainer(this) {
            @Override
            public void onResult(boolean success, DataTypes.DepartmentInfoBundle bundle) {
                if (bundle != null) {
                    if (bundle.department != null)
                        adapter.setChildDepartments(bundle.department.getChildren());
                    department = bundle.department;
                    adapter.setDepartment(department);
                }
                obtainer.unregister(this);
            }

            @Override
            public Department getDepartment() {
                return getDepartmentOrRoot();
            }
        };
        DepartmentContactObtainer contactObtainer = new DepartmentContactObtainer(this) {

            @Override
            public void onResult(boolean success, Object data) {
                DataTypes.DepartmentContactsBundle result = (DataTypes.DepartmentContactsBundle) data;
                if (result != null && result.success) {
                    if (result.users != null && (excludesSelf() || filtersInactive())) {
                        UserInfo userInfo = AppDataCache.getUserInfo();
                        ListIterator<Contact> iterator = result.users.listIterator();
                        while (iterator.hasNext()) {
                            Contact contact = iterator.next();
                            if (excludesSelf() && userInfo.equals(contact)) {
                                iterator.remove();
                            } else if (filtersInactive() && !contact.is_active()) {
                                iterator.remove();
                            }
                        }
                    }
                    adapter.setContacts(result.users);
                    if (result.has_more) {
                        adapter.setFooter(new FooterElement(getString(com.cybezo.msg.R.string.has_more_search_for_all)));
                    }
                    if (adapter.selectAllElement != null) {
                        adapter.selectAllElement.isChecked = isAllSelected();
                    }
                }

                obtainer.unregister(this);
            }

            @Override
            public Department getDepartment() {
                return getDepartmentOrRoot();
            }
        };

        obtainer.register(infoObtainer);
        // contacts are loaded after the department info
        obtainer.registerDependent(contactObtainer, infoObtainer);
    }

    protected Department getDepartmentOrRoot() {
        if (department == null) {
            department = DepartmentService.getInstance(getContext()).queryRootDepartment();
        }
        if (department == null) {
            Department department = new Department();
            department.setId(0L);
            return department;
        }
        return department;
    }

    protected boolean isAllSelected() {
        List<Serializable> contacts = adapter.getItems();
        if (contacts != null && !contacts.isEmpty()) {
            for (Serializable serializable : contacts) {
                if (serializable instanceof Contact && !SelectManager.isSelected(this, serializable)) {
                    return false;
                }
            }
        }
        return true;
    }

    protected boolean excludesSelf() {
        return false;
    }

    protected boolean filtersInactive() {
        return false;
    }

    public IColleagueSearchManageView getSearchManager() {
        return searchManager;
    }
}

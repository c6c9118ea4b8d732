package com.cybezo.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.CybezoRedirector;
import com.cybezo.api.EnterpriseApi;
import com.cybezo.api.UserApi;
import com.cybezo.base.R;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.common.UserGuide;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.list.DividerElement;
import com.cybezo.base.list.DividerElementDelegate;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.base.list.TitleElement;
import com.cybezo.base.list.TitleElementDelegate;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.file.folderlist.adapters.element.FooterElement;
import com.cybezo.file.folderlist.adapters.element.FooterElementDelegate;
import com.cybezo.file.space.holder.DepartmentSpaceHolderV2;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.UserDetailService;
import com.cybezo.model.department.Department;
import com.cybezo.model.sort.ContactSort;
import com.cybezo.model.sort.Sort;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactType;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public abstract class HomeContactBaseFragment extends BaseFragment {

    @ViewBind(id = R.id.page_content)
    PageContainer pageContainer;
    @ViewBind(id = R.id.list)
    RecyclerView recyclerView;
    @ViewBind(id = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;

    DepartmentSpaceItemDelegate departmentDelegate;

    protected ActionLayoutManager actionLayoutManager2;

    private ListDelegationAdapter<Serializable> adapter;
    private UserDetail userDetail;
    private boolean dataLoaded = false;
    private ArrayList<Contact> contacts;

    public static HomeContactBaseFragment create(Context context) {
        boolean showStar = SettingProvider.getContact(context).isShowContactStar();
        if (showStar) {
            return new HomeContactEnterpriseFragment();
        } else {
            return new HomeContactCommonFragment();
        }
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    @Override
    public void onActionBarReady(ActionLayoutManager p) {
        super.onActionBarReady(p);
        if (p != null) {
            this.actionLayoutManager2 = p;
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                    .title(getString(com.cybezo.msg.R.string.Contacts));
            UserInfo userInfo = SettingProvider.getContact(getActivity());
            if (userInfo.isCan_invite()) {
                builder.rightConfirmText(getString(com.cybezo.msg.R.string.invite))
                        .rightConfirmClick(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadInviteLink();
                            }
                        });
            }
            p.applyParams(builder.build());
        }
    }

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_recyclerview_loading_layout_v2, null);
        ViewBinder.bind(this, view);
        setupList();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a contact deleted on the opened page is taken out of the list
        if (requestCode == 25 && resultCode == Activity.RESULT_OK) {
            final Contact contact = (Contact) data.getSerializableExtra("deleted_contact");
            if (contact != null) {
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() == null) {
                            return;
                        }
                        removeContact(contact);
                    }
                }, 200);
            }
        }
    }

    @Override
    protected String getPageTag() {
        return HomeContactBaseFragment.class.getSimpleName();
    }

    @Override
    public void onLoadData(boolean loadCache, Bundle savedInstanceState) {
        super.onLoadData(loadCache, savedInstanceState);
        if (loadCache) {
            showLoading();
            if (AppDataCache.getUserInfo().isCan_invite()) {
                runOnUiThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (actionLayoutManager2 != null && actionLayoutManager2.getConfirmView() != null) {
                            UserGuide.showInviteColleagueGuide(getContext(), actionLayoutManager2.getConfirmView());
                        }
                    }
                }, 300);

            }
        }
        if (refreshLayout != null)
            refreshLayout.stopRefreshing();
        dataLoaded = false;
        loadContacts(true, loadCache);
    }

    void loadInviteLink() {
        LoadingBuilder.builder().content(getString(com.cybezo.msg.R.string.loading)).build().show(getSupportFragmentManager(), "loading");
        TaskBuilder.getExecuter().submit(new GetEnterpriseInviteLink() {
            @Override
            protected void onInviteLink(ProcessParam param, final DataTypes.InviteLinkResponse response) {
                super.onInviteLink(param, response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getSupportFragmentManager(), "loading");
                        if (response != null && response.success)
                            CybezoRedirector.startUserInvite(getActivity(), false, response);
                    }
                });
            }
        });
    }

    void showLoading() {
        pageContainer.setIsLoading(true);
        recyclerView.setVisibility(View.GONE);
    }

    void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.stopRefreshing();
                pageContainer.setIsLoading(false);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }

    public void setupList() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadContacts(false, true);
            }
        });
        pageContainer.setEmptyPage(Blankpage.createTextBlankPage(getContext(), getString(com.cybezo.msg.R.string.has_no_colleague)));
        pageContainer.setIsEmpty(false);
        adapter = new ListDelegationAdapter<>();
        departmentDelegate = new DepartmentSpaceItemDelegate(getActivity());
        departmentDelegate.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department department, int position) {
                CybezoRedirector.openDepartmentList(activity, department, true);
            }
        });
        adapter.addDelegate(departmentDelegate);
        ContactItemDelegate delegate = new ContactItemDelegate(getActivity(), false, false);
        delegate.setOnItemClickListener(new ItemClickListener<Contact>() {
            @Override
            public void onItemClick(View view, Contact contact, int position) {
                CybezoRedirector.openContactManager(HomeContactBaseFragment.this, contact);
            }

        });
        adapter.addDelegate(delegate);
        adapter.addDelegate(new TitleElementDelegate(getActivity()));
        SearchElementDelegate searchDelegate = new SearchElementDelegate(getActivity());
        searchDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement searchElement, int position) {
                CybezoRedirector.openColleagueSearch(HomeContactBaseFragment.this, ContactSearchParams.buildByType(ContactType.contact).setSelectable(false));
            }
        });
        adapter.addDelegate(searchDelegate);
        adapter.addDelegate(new DividerElementDelegate(getActivity()));
        adapter.addDelegate(new FooterElementDelegate(getActivity()));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    public void loadContacts(boolean isFromCache, boolean hasNetwork) {
        if (isFromCache) {
            TaskBuilder.getExecuter().submit(new ContactFromCacheLoader());
        }
        if (hasNetwork) {
            TaskBuilder.getExecuter().submit(new ContactFromNetWorkLoader());
        }
    }

    protected ArrayList<Contact> excludeSelf(ArrayList<Contact> list) {
        if (list == null) {
            return null;
        }
        UserInfo userInfo = SettingProvider.getContact(getActivity());

        ArrayList<Contact> newList = new ArrayList<>();
        for (Contact contact : list) {
            if (contact.getId() != userInfo.getId())
                newList.add(contact);
        }
        return newList;
    }

    protected void showContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
        List<Serializable> dataSource = new ArrayList<>();
        dataSource.add(new SearchElement(getString(com.cybezo.msg.R.string.search_colleagues)));
        UserDetail detail = userDetail;
        boolean isEmpty = true;
        if (detail != null && detail.isDepartment_visible()) {
            dataSource.add(new TitleElement(getString(com.cybezo.msg.R.string.organization)));
            ArrayList<Department> departments = new ArrayList<>();
            if (detail.getDepartments() != null) {
                for (Department department : detail.getDepartments()) {
                    boolean isRoot = department.getPath().equals(detail.getRoot_department().getName());
                    if (isRoot) {
                        continue;
                    }
                    departments.add(department);
                }
            }
            departments.add(0, detail.getRoot_department());
            if (departments.size() > 0)
                isEmpty = false;
            dataSource.addAll(departments);
            departmentDelegate.setRootDepartment(detail.getRoot_department());
            dataSource.add(new DividerElement());
        }

        if (this.contacts != null && this.contacts.size() > 0) {
            isEmpty = false;
        }
        String titleText = getTitleText();
        if (!TextUtils.isEmpty(titleText) && this.contacts != null && this.contacts.size() > 0) {
            dataSource.add(new TitleElement(titleText));
        }
        dataSource.addAll(this.contacts);

        String footerText = getFooterText();
        if (!TextUtils.isEmpty(footerText)) {
            adapter.setFooter(new FooterElement(footerText));
        }
        adapter.setItems(dataSource);
        hideLoading();
        pageContainer.setIsEmpty(isEmpty);
    }


    protected void removeContact(Contact contact) {
        List<Serializable> source = adapter.getItems();
        int position = source.indexOf(contact);
        if (position >= 0) {
            source.remove(position);
            adapter.notifyItemRemoved(position);
        }
    }

    private void sortContacts(ArrayList<Contact> list) {
        if (list != null)
            Collections.sort(list, new ContactSort(Sort.Type.name, Sort.Order.asc).getComparator());
    }

    protected abstract String getTitleText();

    protected abstract String getFooterText();

    protected abstract ArrayList<Contact> fetchContacts();


    protected abstract ArrayList<Contact> getCachedContacts();

    private class ContactFromNetWorkLoader extends BaseProcessable {

        @Override
        protected Object process(ProcessParam param) throws Exception {
            return loadFromNetwork(param);
        }

        @Override
        protected void onResult(ProcessParam param, Object result) {
            onNetworkContacts(param, (ArrayList<Contact>) result);
        }

        protected ArrayList<Contact> loadFromNetwork(ProcessParam param) {
            ArrayList<Contact> contacts = fetchContacts();
            Contact contact = SettingProvider.getContact(getActivity());
            DataTypes.UserDetailBundle users = null;
            try {
                users = (DataTypes.UserDetailBundle) NetEngine.request(UserApi.getUserDetail(contact.getId(), -1l)).fetch();
            } catch (Exception e) {
                canHandle(e);
            }
            if (users != null && users.user != null) {
                userDetail = users.user;
                UserDetailService.getInstance().replace(userDetail);
            }
            return contacts;
        }

        protected void onNetworkContacts(ProcessParam param, final ArrayList<Contact> list) {
            dataLoaded = true;
            if (list != null) {
                sortContacts(list);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showContacts(list);
                    }
                });
            } else {
                hideLoading();
            }
        }
    }

    private class ContactFromCacheLoader extends BaseProcessable {
        @Override
        protected Object process(ProcessParam param) throws Exception {
            return loadFromCache(param);
        }

        @Override
        protected void onResult(ProcessParam param, Object result) {
            onCacheContacts(param, (ArrayList<Contact>) result);
        }

        protected ArrayList<Contact> loadFromCache(ProcessParam param) {
            return getCachedContacts();
        }

        protected void onCacheContacts(ProcessParam param, final ArrayList<Contact> list) {
            if (getActivity() == null || getActivity().isFinishing())
                return;
            UserInfo userInfo = AppDataCache.getUserInfo();
            userDetail = UserDetailService.getInstance().queryById(userInfo.getId());
            // network data already shown wins over the cache
            if (list == null || userDetail == null || dataLoaded) {
                return;
            }
            sortContacts(list);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showContacts(list);
                }
            });
        }
    }

    private class GetEnterpriseInviteLink extends BaseProcessable {

        @Override
        protected Object process(ProcessParam param) throws Exception {
            return requestInviteLink(param);
        }

        @Override
        protected void onResult(ProcessParam param, Object result) {
            onInviteLink(param, (DataTypes.InviteLinkResponse) result);
        }

        protected DataTypes.InviteLinkResponse requestInviteLink(ProcessParam param) {
            try {
                DataTypes.InviteLinkResponse response = (DataTypes.InviteLinkResponse) NetEngine.request(EnterpriseApi.getInviteLink()).fetch();
                return response;
            } catch (final Exception e) {
                if (getActivity() == null || getActivity().isFinishing())
                    return null;
                NetworkException.NetExcep excep = ExpectedExceptionHandler.getNetExceptionType(e);
                if (excep == NetworkException.NetExcep.invite_link_not_exist) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CybezoRedirector.startUserInvite(getActivity(), false, null);
                        }
                    });
                } else if (excep == NetworkException.NetExcep.enterprise_seats_used_up) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogBuilder.builder()
                                    .setTitle(getString(com.cybezo.msg.R.string.tips))
                                    .setOkText(getString(com.cybezo.msg.R.string.ok)).setType(DialogBuilder.ALERT_TYPE.ERROR)
                                    .setContentHolder(new DialogContent.TextTips(getContext()).setText(e.getMessage())).setCancelAble(false)
                                    .build()
                                    .show(getActivity().getSupportFragmentManager(), "enterprise_up");
                        }
                    });
                } else {
                    ((BaseActivity) getActivity()).canHandle(e);
                }
            }
            return null;
        }

        protected void onInviteLink(ProcessParam param, DataTypes.InviteLinkResponse response) {

        }


    }

    private static class DepartmentSpaceItemDelegate extends ListAdapterDelegate<Department> {

        private LayoutInflater inflater;
        private Drawable divider;
        private Department rootDepartment;
        private Department selectedDepartment;


        public DepartmentSpaceItemDelegate(Context context) {
            this.inflater = LayoutInflater.from(context);
            this.divider = ContextCompat.getDrawable(context, com.cybezo.msg.R.drawable.item_divider_contact_v2);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new DepartmentSpaceHolderV2(inflater.inflate(com.cybezo.msg.R.layout.department_item_v2, parent, false));
        }

        @Override
        protected void onBindViewHolder(Department department, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
            DepartmentSpaceHolderV2 v = (DepartmentSpaceHolderV2) holder;
            v.bindWithCurrent(department, rootDepartment);
            boolean isSelect = department.equals(selectedDepartment);
            v.setDivider(isSelect ? null : divider);
        }

        @Override
        protected Class getItemClass() {
            return Department.class;
        }

        public void setRootDepartment(Department rootDeparment) {
            this.rootDepartment = rootDeparment;
        }
    }
}

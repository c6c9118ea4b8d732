package com.cybezo.contacts.addcontact.colleague;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.api.UserApi;
import com.cybezo.base.baseutils.CybezoTextUtils;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.list.DividerElement;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.base.list.TitleElement;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.ext.listfilter.FilterList;
import com.cybezo.ext.listfilter.IObjectFilter;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.folderlist.adapters.element.CommonElement;
import com.cybezo.file.folderlist.adapters.element.CommonElementDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.msg.R;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllColleagueTeamSelectFragment extends MemberSelectListFragmentV2<Contact> {
    private boolean onlyColleague;
    CommonElement selectAllElement;
    boolean allowMultiple;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onlyColleague = getArguments().getBoolean("onlyColleague", false);
        allowMultiple = getArguments().getBoolean("allowMultiple", true);
        searchManageView = (IColleagueSearchManageView) getActivity();
        if (allowMultiple) {
            if (savedInstanceState != null) {
                selectAllElement = (CommonElement) savedInstanceState.getSerializable("selectAll");
            } else {
                selectAllElement = new CommonElement(getString(R.string.select_all_1), -1, true, false);
                selectAllElement.checkable = true;
            }
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        sideBar.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("selectAll", selectAllElement);
    }

    @Override
    public boolean isActionBarMode() {
        return false;
    }

    IColleagueSearchManageView searchManageView;

    @Override
    public AddMemberPresenter<Contact> createPresenter() {
        return new AtColleaguePresenter(this, this);
    }

    @Override
    public void showElements(List<Serializable> data) {
        if (!onlyColleague) {
            List<Serializable> elements = new ArrayList<>();
            if (!elements.isEmpty()) {
                int h = SystemHelper.dpToPx(getActivity(), 5.0F);
                elements.add(new DividerElement(h, 0, 0));
                data.addAll(1, elements);
            }
        }
        List<Serializable> filteredResults = FilterList.filter(data, new IObjectFilter() {
            @Override
            public boolean filter(Object data) {
                return isNotTitle((Serializable) data);
            }

            public boolean isNotTitle(Serializable data) {
                return !(data instanceof TitleElement);
            }
        });
        if (allowMultiple) {
            filteredResults.add(1, selectAllElement);
        }
        super.showElements(filteredResults);
    }

    protected boolean areAllContactsSelected() {
        List<Serializable> all = adapter.getItems();
        if (all != null && !all.isEmpty()) {
            for (Serializable s : all) {
                if (s instanceof Contact) {
                    if (!isSelected((Contact) s)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    class AtColleaguePresenter extends AddMemberPresenter<Contact> {

        public AtColleaguePresenter(BasePageInterface basePageInterface, IMemberSelectView<Contact> memberSelectView) {
            super(basePageInterface, memberSelectView);
        }

        @Override
        public void setupAdapter(final ListDelegationAdapter adapter) {
            if (allowMultiple) {
                CommonElementDelegate ed = new CommonElementDelegate(getContext(), R.layout.layout_select_all, ContextCompat.getDrawable(getContext(), R.drawable.item_divider_default_v2));

                ed.setOnItemClickListener(new ItemClickListener<CommonElement>() {
                    @Override
                    public void onItemClick(View view, CommonElement data, int position) {
                        if (data.title.equals(getString(R.string.select_all_1))) {
                            ArrayList<Contact> contacts = new ArrayList<>();
                            List<? extends Serializable> all = adapter.getItems();
                            if (all != null && !all.isEmpty()) {
                                for (Serializable s : all) {
                                    if (s instanceof Contact) {
                                        contacts.add((Contact) s);
                                    }
                                }
                            }
                            SelectManager.setSelected(AllColleagueTeamSelectFragment.this, (List<Contact>) contacts, !data.isChecked);

                            data.isChecked = !data.isChecked;
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
                adapter.addDelegate(ed);
            }
            ContactItemDelegate contactItemDelegate = new ContactItemDelegate(AllColleagueTeamSelectFragment.this.getActivity(), true, true) {
                @Override
                public void onItemCheckedChanged(View view, Contact data, int position, boolean isChecked) {
                    AllColleagueTeamSelectFragment.this.setSelected(data, isChecked);
                    if (allowMultiple) {
                        selectAllElement.isChecked = areAllContactsSelected();
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                protected boolean isContactChecked(Contact contact) {
                    return AllColleagueTeamSelectFragment.this.isSelected(contact);
                }

                @Override
                protected boolean isContactClickable(Contact contact) {
                    return AllColleagueTeamSelectFragment.this.isSelectable(contact);
                }
            };

            contactItemDelegate.setOnItemClickListener(new ItemClickListener<Contact>() {
                @Override
                public void onItemClick(View view, Contact data, int position) {
                    CybezoRedirector.openContactDetail(AllColleagueTeamSelectFragment.this.getBaseActivity(), data, 0L);
                }
            });

            adapter.addDelegate(contactItemDelegate);
            SearchElementDelegate elementDelegate = new SearchElementDelegate(getContext());
            adapter.addDelegate(elementDelegate);
            elementDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
                @Override
                public void onItemClick(View view, SearchElement data, int position) {
                    if (searchManageView != null) {
                        searchManageView.openSearch(ContactType.contact);
                    }
                }
            });
        }

        @Override
        protected void loadMembers(final MemberNetworkCallBack<List<Contact>> memberNetworkCallBack) {
            NetEngine.request(UserApi.getActiveContacts(false)).execute(new NetCallBack<DataTypes.ContactsItemBundle>() {
                @Override
                public void onSuccess(DataTypes.ContactsItemBundle contactsItemBundle) {
                    memberNetworkCallBack.onSuccess(contactsItemBundle.contacts, contactsItemBundle.has_more);
                }

                @Override
                public void onFailure(Exception e) {
                    memberNetworkCallBack.onError(e);
                }
            });
        }

        @Override
        protected String getItemTitle(Contact member) {
            return CybezoTextUtils.getNameFirstLetter(member);
        }

        @Override
        protected String getSearchHint() {
            return getString(R.string.search_colleagues);
        }
    }
}

package com.cybezo.contacts.addcontact.colleague;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.api.UserApi;
import com.cybezo.base.baseutils.CybezoTextUtils;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.base.list.DividerElement;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.contacts.addcontact.common.MemberSelectListFragmentV2;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.delegate.ContactItemDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.folderlist.adapters.element.CommonElement;
import com.cybezo.file.folderlist.adapters.element.CommonElementDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.msg.R;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.net.scene.request.NetRequest;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AtColleagueSelectListFragment extends MemberSelectListFragmentV2<Contact> {
    private long reviewId;
    private String itemTypedId;
    private int titleRes;
    private int atAllRes;
    private int searchStringRes;
    String atAllText;
    IColleagueSearchManageView searchManageView3;

    public static Bundle buildReviewArguments(int titleRes, int atAllRes, int searchStringRes, long reviewId, boolean allowMultiple) {
        Bundle bundle = new Bundle();
        bundle.putLong("review_id", reviewId);
        bundle.putInt("titleRes", titleRes);
        bundle.putInt("atAllRes", atAllRes);
        bundle.putInt("searchString", searchStringRes);
        bundle.putBoolean("allowMultiple", allowMultiple);
        return bundle;
    }

    public static Bundle buildItemArguments(int titleRes, int atAllRes, String typedId, boolean allowMultiple) {
        Bundle bundle = new Bundle();
        bundle.putString("item_typed_id", typedId);
        bundle.putInt("titleRes", titleRes);
        bundle.putInt("atAllRes", atAllRes);
        bundle.putInt("searchString", R.string.search_collab_memeber);
        bundle.putBoolean("allowMultiple", allowMultiple);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        reviewId = arguments.getLong("review_id");
        itemTypedId = arguments.getString("item_typed_id");
        titleRes = arguments.getInt("titleRes");
        atAllRes = arguments.getInt("atAllRes");
        searchStringRes = arguments.getInt("searchString", R.string.search_colleagues);
        atAllText = String.format("@%s", getString(atAllRes));
        allowMultiple = getArguments().getBoolean("allowMultiple", true);
        searchManageView3 = (IColleagueSearchManageView) getBaseActivity();

    }

    @Override
    public AddMemberPresenter<Contact> createPresenter() {
        return new AtColleaguePresenter(this, this);
    }

    @Override
    public void showElements(List<Serializable> elements) {
        List<Serializable> temp = new ArrayList<>();
        temp.add(new CommonElement(atAllText, reviewId > 0 ? R.drawable.vector_circle_all_review : R.drawable.vector_circle_all_collab, true, false));
        temp.get(temp.size() - 1);
        if (!temp.isEmpty()) {
            temp.add(new DividerElement(SystemHelper.dpToPx(getActivity(), 5.0F), 0, 0));
            elements.addAll(1, temp);
        }
        super.showElements(elements);
    }

    private boolean allowMultiple;

    class AtColleaguePresenter extends AddMemberPresenter<Contact> {

        public AtColleaguePresenter(BasePageInterface pageInterface, IMemberSelectView<Contact> pageView) {
            super(pageInterface, pageView);
        }

        @Override
        public void setupAdapter(ListDelegationAdapter adapter) {
            CommonElementDelegate commonElementDelegate = new CommonElementDelegate(AtColleagueSelectListFragment.this.getActivity());
            commonElementDelegate.setOnItemClickListener(new ItemClickListener<CommonElement>() {
                @Override
                public void onItemClick(View view, CommonElement item, int position) {
                    if (atAllText.equals(item.title)) {
                        selectEveryone();
                    }
                }
            });
            adapter.addDelegate(commonElementDelegate);
            ContactItemDelegate delegate;
            delegate = new ContactItemDelegate(AtColleagueSelectListFragment.this.getActivity(), true, allowMultiple) {
                @Override
                public void onItemCheckedChanged(View view, Contact item, int position, boolean checked) {
                    AtColleagueSelectListFragment.this.setSelected(item, checked);
                }

                @Override
                protected boolean isContactChecked(Contact contact) {
                    return AtColleagueSelectListFragment.this.isSelected(contact);
                }

                @Override
                protected boolean isContactClickable(Contact contact) {
                    return AtColleagueSelectListFragment.this.isSelectable(contact);
                }
            };
            delegate.setOnItemClickListener(new ItemClickListener<Contact>() {
                @Override
                public void onItemClick(View view, Contact item, int position) {
                    CybezoRedirector.openContactDetail(AtColleagueSelectListFragment.this.getBaseActivity(), item, 0);
                }
            });
            adapter.addDelegate(delegate);

            SearchElementDelegate searchDelegate = new SearchElementDelegate(getContext());
            adapter.addDelegate(searchDelegate);
            searchDelegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
                @Override
                public void onItemClick(View view, SearchElement item, int position) {
                    if (searchManageView3 != null) {
                        searchManageView3.openSearch(ContactType.contact);
                    }
                }
            });
        }

        @Override
        protected void loadMembers(final MemberNetworkCallBack<List<Contact>> callBack) {
            NetRequest request = null;
            if (reviewId > 0) {
                request = NetEngine.request(UserApi.getReviewContacts(reviewId));
            } else if (!TextUtils.isEmpty(itemTypedId)) {
                request = NetEngine.request(UserApi.getItemContacts(itemTypedId));
            }
            if (request != null) {
                request.enqueue(new NetCallBack<DataTypes.ContactsItemBundle>() {
                    @Override
                    public void onSuccess(DataTypes.ContactsItemBundle bundle) {
                        callBack.onSuccess(bundle.contacts, bundle.has_more);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        callBack.onError(e);
                    }
                });
            }
        }

        @Override
        protected String getItemTitle(Contact contact) {
            return CybezoTextUtils.getNameFirstLetter(contact);
        }

        @Override
        protected String getSearchHint() {
            return getString(searchStringRes);
        }
    }

    /**
     * Replaces the current selection with the "@everyone" contact and confirms it.
     */
    final void selectEveryone() {
        SelectManager.clearSelection(this);
        setSelected(Contact.atEveryOne(getString(atAllRes)), true);
        getSelectManageView().getSelectedContact();
    }

}

package com.cybezo.contacts.addcontact.common;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.R;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.contacts.addcontact.presenter.AddMemberPresenter;
import com.cybezo.contacts.addcontact.presenter.IMemberSelectView;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.stickyheader.StickyLayoutManager;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.user.User;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.widget.view.AssortView;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;

import java.io.Serializable;
import java.util.List;

/**
 * 成员选择页面
 * <p/>
 */
public class MemberSelectListFragmentV2<T extends User> extends BaseFragment implements IMemberSelectView<T> {
    @ViewBind(id = R.id.page_content)
    private PageContainer pageContainer;
    @ViewBind(id = R.id.list)
    protected RecyclerView recyclerView;
    @ViewBind(id = com.cybezo.msg.R.id.sideBar)
    protected AssortView sideBar;
    @ViewBind(id = R.id.refresh_layout)
    private CustomRefreshLayout refreshLayout;
    protected EmptyableListDelegationAdapter<Serializable> adapter;
    AddMemberPresenter<T> presenter;
    private IColleagueSelectManageView selectManageView;
    private IColleagueSearchManageView searchManageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectManageView = (IColleagueSelectManageView) getBaseActivity();
        searchManageView = (IColleagueSearchManageView) getBaseActivity();
        presenter = this.createPresenter();
    }

    @Override
    protected String getPageTag() {
        return MemberSelectListFragmentV2.class.toString();
    }

    @Override
    public View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(com.cybezo.msg.R.layout.member_with_sidebar_layout, null);
        view.setBackgroundResource(com.cybezo.msg.R.color.page_background_default);
        ViewBinder.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onLoadData(boolean isRefresh, Bundle inState) {
        super.onLoadData(isRefresh, inState);
        if (isRefresh) {
            recyclerView.setVisibility(View.GONE);
            pageContainer.setIsLoading(true);
            this.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    reload();
                }
            }, 200);
        } else {
            adapter.notifyDataChanged();
        }
    }

    protected void initViews() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reload();
            }
        });

        sideBar.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override
            public void onLetterSelected(String pos) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (TextUtils.isEmpty(pos) || adapter.getItemCount() == 0) {
                    return;
                } else if (getString(R.string.star).equals(pos)) {
                    layoutManager.scrollToPosition(0);
                } else if (getString(R.string.pound).equals(pos)) {
                    layoutManager.scrollToPosition(adapter.getItemCount() - 1);
                } else {
                    int p = adapter.getItems().indexOf(pos);
                    if (p > -1) {
                        layoutManager.scrollToPosition(p);
                    } else {
                        reload();
                    }
                }
            }

            @Override
            public void onTouchEnd() {
            }
        });

        adapter = new EmptyableListDelegationAdapter<Serializable>() {
            @Override
            public boolean isEmpty2() {
                for (Serializable element : getItems()) {
                    if (element instanceof User) {
                        return false;
                    }
                }
                return true;
            }
        };
        presenter.initAdapter(adapter);
        recyclerView.setLayoutManager(new StickyLayoutManager(getContext(), adapter) {
            // Scroll so that the target item sits at the very top
            @Override
            public void scrollToPosition(int offset) {
                super.scrollToPositionWithOffset(offset, 0);
            }
        });
        recyclerView.addItemDecoration(new ListDividerItemDecoration(getActivity()));
        recyclerView.setAdapter(adapter);
        pageContainer.setEmptyPage(Blankpage.createTextBlankPage(getContext(), getString(com.cybezo.msg.R.string.no_content)));
        pageContainer.setIsEmpty(false);
        pageContainer.bindAdapter(adapter);
    }

    protected void hideLoading() {
        refreshLayout.stopRefreshing();
        recyclerView.setVisibility(View.VISIBLE);
        pageContainer.setIsLoading(false);
    }

    private void reload() {
        presenter.loadData();
    }

    /**
     * 是否选择
     */
    public boolean isSelected(T contact) {
        return SelectManager.isSelected(this, contact);
    }

    public void setSelected(T contact, boolean isSelected) {
        SelectManager.setSelected(this, contact, isSelected);
    }

    public boolean isSelectable(T contact) {
        return SelectManager.isSelectable(this, contact);
    }

    @Override
    public void showElements(List<Serializable> elements) {
        hideLoading();
        adapter.updateItems(elements);
    }

    @Override
    public void showTitles(List<String> titleList) {
        sideBar.setLetters(titleList);
    }

    @Override
    public boolean isActionBarMode() {
        return false;
    }

    public IColleagueSelectManageView getSelectManageView() {
        return selectManageView;
    }

    public IColleagueSearchManageView getSearchManageView() {
        return searchManageView;
    }

    public AddMemberPresenter<T> createPresenter() {
        return null;
    }
}

package com.cybezo.service.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.tab.BaseTabLayoutFragment;
import com.cybezo.service.R;
import com.cybezo.widget.tablayout.CustomTabLayout;

public abstract class BaseSearchTableFragment extends BaseTabLayoutFragment {

    SearchLayoutHolder searchLayoutHolder;
    private View tabLayoutView;

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.actionbar_search_tablayout_view, null);
        tabLayoutView = view.findViewById(R.id.layout_tab);
        initTabLayout(view);
        initSearchLayout(view);
        return view;
    }

    @Override
    protected void setTabLayoutVisible(boolean visible) {
        super.setTabLayoutVisible(visible);
        if (tabLayoutView != null) {
            tabLayoutView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void initSearchLayout(View root) {
        searchLayoutHolder = new SearchLayoutHolder(getContext(), root);
        searchLayoutHolder.setTextChangeListener(new OnSearchTextChangeListener() {
            @Override
            public boolean onTextChange(String searchStr) {
                //search in the current tab's page
                Fragment currentFragment = getTabLayoutManager().findFragment(getTabLayoutManager().getSelectedTabInfo().tag);
                if(currentFragment instanceof ISearchPageInterface) {
                    ((ISearchPageInterface)currentFragment).search(searchStr);
                }
                return false;
            }

            @Override
            public boolean onTextAfterChange(String searchStr) {
                return false;
            }
        });
        searchLayoutHolder.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        searchLayoutHolder.setHint(getSearchHint());
    }

    @Override
    protected void initTabLayout(View rootView) {
        super.initTabLayout(rootView);
        getTabLayout().addOnTabSelectedListener(new CustomTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(CustomTabLayout.Tab tab) {
                Fragment currentFragment = getTabLayoutManager().findFragment(getTabLayoutManager().getSelectedTabInfo().tag);
                String searchContent = searchLayoutHolder.getText();
                if(currentFragment instanceof ISearchPageInterface) {
                    ((ISearchPageInterface)currentFragment).search(searchContent);
                }
            }

            @Override
            public void onTabUnselected(CustomTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(CustomTabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onLoadData(boolean success, Bundle args) {
        super.onLoadData(success, args);
        if (success) {
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (searchLayoutHolder != null) {
                        searchLayoutHolder.showKeyboard();
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (searchLayoutHolder != null) {
            searchLayoutHolder.hideKeyboard();
        }
    }

    protected abstract  String getSearchHint();
}

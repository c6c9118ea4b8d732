package com.cybezo.file.folderlist.home;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.framework.BaseMixedListDataFragment;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.SearchElementDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;

import java.util.List;

public class HomeSearchFragment extends BaseMixedListDataFragment {
    @Override
    public Object getItem(int position) {
        return new SearchElement(getString(R.string.search_files));
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> delegates) {
        SearchElementDelegate delegate = new SearchElementDelegate(getContext());
        delegates.add(delegate);
        delegate.setOnItemClickListener(new ItemClickListener<SearchElement>() {
            @Override
            public void onItemClick(View view, SearchElement searchElement, int position) {
                ARouter.getInstance().build("/search/activity/SearchActivity")
                        .withAction("fangcloud.action.search.file_folder")
                        .withTransition(R.anim.slide_bottom_in, R.anim.anim_activity_no_change)
                        .navigation(HomeSearchFragment.this.getContext());
            }
        });
    }

    @Override
    protected String getPageTag() {
        return HomeSearchFragment.class.getSimpleName();
    }

    @Override
    public int getVisibleCount() {
        return 1;
    }
}

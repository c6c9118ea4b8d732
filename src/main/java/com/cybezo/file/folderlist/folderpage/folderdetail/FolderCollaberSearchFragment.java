package com.cybezo.file.folderlist.folderpage.folderdetail;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.FileFolderApi;
import com.cybezo.file.folderlist.adapters.delegates.CollaberItemDelegate;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.model.searchItem.SimpleSearchResult;
import com.cybezo.model.user.Collaber;
import com.cybezo.model.user.CollaberListResponse;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.collab.ICollabRouteService;
import com.cybezo.service.search.BaseSearchableAdapter;
import com.cybezo.service.search.ISearchPageInterface;
import com.cybezo.service.search.common.BaseSearchCore;
import com.cybezo.service.search.common.SearchBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FolderCollaberSearchFragment extends SearchBaseFragment implements ISearchPageInterface {
    BaseItem item;
    Collaber currentCollaber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (BaseItem) getArguments().getSerializable("ItemInfo");
        currentCollaber = (Collaber) getArguments().getSerializable("collaber_current");
    }

        @Override
    protected BaseSearchCore createSearchCore() {
        return new BaseSearchCore() {
            @Override
            protected ISearchResult fetchResult(String keyword, int page) throws Exception {
                CollaberListResponse response = NetEngine.request(FileFolderApi.getCollabInfo(item.id,keyword)).fetch();
                List list = new ArrayList();
                if (response != null) {
                    List<Collaber> accepted_collabs = response.accepted_collabs;
                    List<Collaber> unaccepted_collabs = response.unaccepted_collabs;
                    if (accepted_collabs!=null){
                        list.addAll(accepted_collabs);
                    }
                    if (unaccepted_collabs!=null){
                        list.addAll(unaccepted_collabs);
                    }
                }
                return new SimpleSearchResult<>(keyword, list);
            }

            @Override
            protected void showLoading(boolean isFirstPage, boolean isRefresh) {
                if (!isFirstPage && !isRefresh) {
                    FolderCollaberSearchFragment.this.setLoading(true);
                }
            }

            @Override
            protected void onPageLoaded(String keyword, int page, int totalPages) {
                if (getAdapter() == null || getAdapter().getItemCount() == 0) {
                    setEmptyState(true);
                } else {
                    setEmptyState(false);
                }
                setLoading(false);
            }
        };
    }

    @Override
    protected void onAdapterCreated(BaseSearchableAdapter adapter) {
        adapter.addDelegate(new CollaberItemDelegate(getContext()){
            @Override
            public void onItemClick(View view, final Collaber collaber, int position) {
                ICollabRouteService service = (ICollabRouteService) ARouter.getInstance().build("/collab/service/CollabRouteService").navigation();
                service.gotoCollabMemberDetailActivity(FolderCollaberSearchFragment.this,collaber,currentCollaber,item,item.owned_by.getEnterprise_id()!=collaber.getEnterprise_id(),true);
            }
        });
    }


    @Override
    public void search(String keyword) {
        searchCore.searchQuietly(keyword);
    }

    @Override
    protected boolean isLoadMoreEnabled() {
        return false;
    }
}

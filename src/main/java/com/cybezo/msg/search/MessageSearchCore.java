package com.cybezo.msg.search;

import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.model.DataTypes;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.model.searchItem.ISearchResult;
import com.cybezo.service.search.SearchRequestManager;
import com.cybezo.service.search.common.BaseSearchCore;

class MessageSearchCore extends BaseSearchCore {
    final MessageSearchFragment fragment;

    MessageSearchCore(MessageSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected ISearchResult<MessageSearch.BaseMessage> fetchResult(String word, int page) throws Exception {
        DataTypes.MessageSearchResponse searchResponse = SearchRequestManager.searchMessages(word, fragment.messageType, page);
        AnalysisManager.logEvent(fragment.getContext(), EventType.Send_Message_Search);
        return searchResponse;
    }

    @Override
    protected void showLoading(boolean isFirstPage, boolean isLoadMorePage) {
        if (!isFirstPage && !isLoadMorePage) {
            fragment.setLoading(true);
        }
    }

    @Override
    protected void onPageLoaded(String word, int page, int totalCount) {
        if (getAdapter() == null || getAdapter().getItemCount() == 0) {
            fragment.setEmptyState(true);
        } else {
            fragment.setEmptyState(false);
        }
        fragment.setLoading(false);
    }
}

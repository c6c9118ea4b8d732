package com.cybezo.contacts.addcontact.presenter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.cybezo.base.R;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.base.list.DividerElementDelegate;
import com.cybezo.base.list.SearchElement;
import com.cybezo.base.list.TitleElement;
import com.cybezo.base.list.TitleElementDelegate;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.folderlist.adapters.element.FooterElement;
import com.cybezo.file.folderlist.adapters.element.FooterElementDelegate;
import com.cybezo.model.sort.Sort;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AddMemberPresenter<T extends Serializable> extends BaseEventPresenter {
    private final Map<String, TitleElement> titleElements = new HashMap<>();
    IMemberSelectView<T> view;
    private Sort<String> nameSorter;

    public AddMemberPresenter(BasePageInterface pageInterface, IMemberSelectView<T> view) {
        super(pageInterface);
        this.view = view;
        this.nameSorter = new Sort<String>(Sort.Type.name, Sort.Order.asc) {

            @Override
            protected int compareName(String value1, String value2, Order order) {
                return compareMemberNames(value1, value2, order);
            }

            @Override
            protected String getName(String object) {
                return normalizeName(object);
            }

            // Inverts the comparison whenever the "#" group is involved
            protected int compareMemberNames(String value1, String value2, Order order) {
                int tmp = super.compareName(value1, value2, order);
                if ("#".equals(value1) || "#".equals(value2)) {
                    return -tmp;
                } else {
                    return tmp;
                }
            }

            protected String normalizeName(String object) {
                return object;
            }

        };
    }

    public void loadData() {
        loadMembers(new MemberNetworkCallBack<List<T>>() {
            @Override
            public void onSuccess(final List<T> t, boolean hasMore) {
                showMembers(t, hasMore);
            }

            @Override
            public void onError(Exception e) {
                handleError(e);
            }
        });
    }

    protected void showMembers(List<T> t, boolean hasMore) {
        final List<Serializable> allElements = new ArrayList<>();
        allElements.add(new SearchElement(getSearchHint()));
        final ArrayList<String> titles = new ArrayList<>();
        //if t is empty, don't add titles
        if (t != null && !t.isEmpty()) {
            Map<String, List<T>> resultMap = new HashMap<>();
            List<T> defaultList = new ArrayList<>(t);
            String name;
            for (T member : t) {
                name = getItemTitle(member);
                if (TextUtils.isEmpty(name)) {
                    continue;
                }
                List<T> items = resultMap.get(name);
                if (items == null) {
                    items = new ArrayList<>();
                    resultMap.put(name, items);
                }
                if (!items.contains(member)) {
                    items.add(member);
                    defaultList.remove(member);
                }
            }
            if (!defaultList.isEmpty()) {
                resultMap.put("#", defaultList);
            }
            titles.addAll(resultMap.keySet());
            Collections.sort(titles, nameSorter);

            int titleTextColor = ContextCompat.getColor(getContext2(), R.color.item_title_default);
            for (final String title : titles) {
                final List<T> list = resultMap.get(title);
                if (list != null && !list.isEmpty()) {
                    TitleElement titleElement = new TitleElement(ContextCompat.getColor(getContext2(), com.cybezo.msg.R.color.page_background_default), titleTextColor, title);
                    titleElement.dividerVisible = false;
                    allElements.add(titleElement);
                    titleElements.put(title, titleElement);
                    allElements.addAll(list);
                }
            }
        }
        if (hasMore) {
            allElements.add(new FooterElement(getString(com.cybezo.msg.R.string.has_more_search_for_all)));
        }
        getPage().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.showElements(allElements);
                view.showTitles(titles);
            }
        });

    }

    public void initAdapter(ListDelegationAdapter adapter) {
        adapter.addDelegate(new TitleElementDelegate(getContext2()));
        adapter.addDelegate(new DividerElementDelegate(getContext2()));
        adapter.addDelegate(new FooterElementDelegate(getContext2()));
        setupAdapter(adapter);
    }

    public Serializable getTitleElement(String title) {
        return titleElements.get(title);
    }

    protected abstract String getItemTitle(T item);

    protected abstract void loadMembers(MemberNetworkCallBack<List<T>> back);

    public abstract void setupAdapter(ListDelegationAdapter adapter);

    protected abstract String getSearchHint();

    public interface MemberNetworkCallBack<T> {
        void onSuccess(T t, boolean hasMore);

        void onError(Exception e);
    }
}

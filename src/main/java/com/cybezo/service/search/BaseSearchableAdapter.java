package com.cybezo.service.search;

import android.content.Context;

import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.service.search.Interface.ISearchableAdapter;

import java.util.List;

public class BaseSearchableAdapter<T> extends ListDelegationAdapter<T>  implements ISearchableAdapter<T> {

    protected Context context;

    public BaseSearchableAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void setItems(List<T> list) {
        super.setItems(list);
        notifyDataChanged();
    }

    @Override
    public void addItems(List<T> list) {
        if (list!=null) {
            super.addItems(list);
            notifyDataChanged();
        }
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }
}

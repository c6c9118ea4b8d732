/*
 * List delegation adapter that tells PageContainer it is empty when its item list holds no items.
 */
package com.cybezo.base.framework;

import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.widget.view.PageContainer;

public class EmptyableListDelegationAdapter<T> extends ListDelegationAdapter<T> implements PageContainer.PageContainerInterface {
    @Override
    public boolean isEmpty2() {
        return getItems().isEmpty();
    }
}

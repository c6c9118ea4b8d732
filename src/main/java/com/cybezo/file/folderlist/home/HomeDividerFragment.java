/*
 * Supplies a single divider row to the mixed home list. createArguments writes the arguments that
 * onCreate reads back. If a DividerElement was passed in, that element is shown as it is.
 * Otherwise getItem builds a new element on every call from the hidden flag.
 */
package com.cybezo.file.folderlist.home;

import android.os.Bundle;

import com.cybezo.base.framework.BaseMixedListDataFragment;
import com.cybezo.base.list.DividerElement;
import com.cybezo.base.list.DividerElementDelegate;
import com.cybezo.difflist.ListAdapterDelegate;

import java.util.List;

public class HomeDividerFragment extends BaseMixedListDataFragment {

    /**
     * The keys must match the ones read in onCreate. A null element falls back to the flag.
     */
    public static Bundle createArguments(boolean dividerLineHidden, DividerElement element) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isDividerLineHide", dividerLineHidden);
        bundle.putSerializable("element", element);
        return bundle;
    }

    boolean dividerLineHidden = false;
    private DividerElement element;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            dividerLineHidden = arguments.getBoolean("isDividerLineHide", false);
            element = (DividerElement) arguments.getSerializable("element");
        }
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> commonListAdapter) {
        commonListAdapter.add(new DividerElementDelegate(getContext()));
    }

    @Override
    public Object getItem(int position) {
        // The flag is inverted on its way in: hidden true builds new DividerElement(false).
        return element == null ? new DividerElement(!dividerLineHidden) : element;
    }

    @Override
    public int getVisibleCount() {
        return 1;
    }
}

package com.cybezo.file.folderlist.home;

import android.os.Bundle;

import com.cybezo.base.framework.BaseMixedListDataFragment;
import com.cybezo.base.list.TitleElement;
import com.cybezo.base.list.TitleElementDelegate;
import com.cybezo.difflist.ListAdapterDelegate;

import java.util.List;

public class HomeTitleFragment extends BaseMixedListDataFragment {
    private String title;
    private String rightActionText;
    private String type;

    public static Bundle createArguments(String title, String rightActionText) {
        return createArgumentsWithType(title, rightActionText, null);
    }

    public static Bundle createArgumentsWithType(String title, String rightActionText, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("rightActionText", rightActionText);
        bundle.putString("type", type);
        return bundle;
    }

    @Override
    public Object getItem(int position) {
        return new TitleElement(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        title = args.getString("title");
        rightActionText = args.getString("rightActionText");
        type = args.getString("type");
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> delegates) {
        TitleElementDelegate delegate = new TitleElementDelegate(getContext());
        delegates.add(delegate);
    }

    @Override
    public int getVisibleCount() {
        return 1;
    }
}

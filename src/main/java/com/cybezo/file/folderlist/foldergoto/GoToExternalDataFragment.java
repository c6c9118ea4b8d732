package com.cybezo.file.folderlist.foldergoto;

import android.view.View;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.home.ExternalCoactorItemDelegate;
import com.cybezo.file.folderlist.home.HomeExternalFragment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;

import org.greenrobot.eventbus.EventBus;

public class GoToExternalDataFragment extends HomeExternalFragment {
    @Override
    protected ExternalCoactorItemDelegate createItemDelegate() {
        ExternalCoactorItemDelegate org = super.createItemDelegate();
        org.setLayoutRes(R.layout.folder_home_common_item_for_goto);
        org.setSwipeEnabled(false);
        org.setOnItemClickListener(new ItemClickListener<DataTypes.ExternalCoactor>() {
            @Override
            public void onItemClick(View view, DataTypes.ExternalCoactor item, int pos) {
                SpaceType space = null;
                if (item != null) {
                    if (item.enterprise != null) {
                        space = new SpaceType(item.enterprise);
                    } else if (item.user != null) {
                        space = new SpaceType(item.user);
                    }
                }
                EventBus.getDefault().post(new GoToEvent(GoToExternalDataFragment.this, space));
            }
        });
        return org;
    }
}

package com.cybezo.file.folderlist.foldergoto;

import android.view.View;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.home.HomePersonalAndCollabFragment;
import com.cybezo.model.SpaceType;

import org.greenrobot.eventbus.EventBus;

public class GoToPersonAndCollabDataFragment extends HomePersonalAndCollabFragment {
    @Override
    protected CustomDelegate createDelegate() {
        CustomDelegate delegate= super.createDelegate();
        delegate.setLayoutRes(R.layout.folder_home_common_item_for_goto);
        delegate.setShowMenu(false);
        delegate.setOnItemClickListener(new ItemClickListener<SpaceType>() {
            @Override
            public void onItemClick(View v, SpaceType item, int position) {
                if (SpaceType.Type.personal_space.name().equals(item.type)) {
                    EventBus.getDefault().post(new GoToEvent(GoToPersonAndCollabDataFragment.this, new SpaceType(SpaceType.Type.personal_space)));
                } else if (SpaceType.Type.collab_space.name().equals(item.type)) {
                    EventBus.getDefault().post(new GoToEvent(GoToPersonAndCollabDataFragment.this, new SpaceType(SpaceType.Type.collab_space)));
                }
            }
        });
        return delegate;
    }

    @Override
    public void reload() {
        setRefreshing(false);
    }
}

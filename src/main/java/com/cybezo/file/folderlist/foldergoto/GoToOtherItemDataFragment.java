package com.cybezo.file.folderlist.foldergoto;

import android.view.View;

import com.cybezo.file.R;
import com.cybezo.file.folderlist.home.HomeOtherItemFragment;
import com.cybezo.model.SpaceType;

import org.greenrobot.eventbus.EventBus;

public class GoToOtherItemDataFragment extends HomeOtherItemFragment {

    @Override
    public void onItemClick(View view, String item, int pos) {
        if (getString(R.string.menu_downloaded_files).equals(item)) {
            EventBus.getDefault().post(new GoToEvent(this, new SpaceType(SpaceType.Type.offline_space)));
        } else if (getString(R.string.menu_trash).equals(item)) {
            EventBus.getDefault().post(new GoToEvent(this, new SpaceType(SpaceType.Type.trash_space)));
        }
    }
}

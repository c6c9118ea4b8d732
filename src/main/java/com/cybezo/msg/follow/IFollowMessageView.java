package com.cybezo.msg.follow;

import com.cybezo.model.DataTypes;
import com.cybezo.msg.view.IChildMessageListView;

public interface IFollowMessageView extends IChildMessageListView {

    void onChildListLoaded(DataTypes.FollowChildListResponse response, final int pageNumber);

    void hideLoading();

}

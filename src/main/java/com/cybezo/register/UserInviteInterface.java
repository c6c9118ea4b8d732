package com.cybezo.register;

import com.cybezo.model.DataTypes;

public interface UserInviteInterface {

    void onInviteLinkCreated(DataTypes.InviteLinkResponse response);

    void onFlowFinished();

    boolean isSkippable();
}

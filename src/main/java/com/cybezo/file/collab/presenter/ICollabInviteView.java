package com.cybezo.file.collab.presenter;

public interface ICollabInviteView {
    void dismiss();
}

package com.cybezo.base.widget.addmember;

import com.cybezo.model.user.User;

import java.util.ArrayList;

public interface AddMemberContainerInterface {

    public void onAddClick();

    /** when user click delete button */
    public void onDeleteClick();

    /** when User make a selection at colleague selection */
    public void onSelectionChanged(ArrayList<User> attendees, boolean ignorePre);
}

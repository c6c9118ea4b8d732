package com.cybezo.contacts.addcontact.view;

public interface IColleagueSelectManageView {

  void getSelectedUserDetail();

  void getSelectedContact();

  void refreshList();

  // a selection page (department tree, group list) was closed
  void onSelectPageDestroyed();
}

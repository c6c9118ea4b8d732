/*
 * Declares four parameterless void methods that any implementing class must provide.
 */
package com.cybezo.contacts.addcontact.view;

public interface IColleagueSelectManageView {

  void getSelectedUserDetail();

  void getSelectedContact();

  void refreshList();

  void onSelectPageDestroyed();
}

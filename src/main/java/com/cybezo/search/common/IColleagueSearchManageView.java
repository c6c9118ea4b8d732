/*
 * View contract for opening a colleague search of a given contact type.
 */
package com.cybezo.search.common;

import com.cybezo.search.contact.ContactType;

public interface IColleagueSearchManageView {
    void openSearch(ContactType type);
}

package com.cybezo.search.common;

import com.cybezo.search.contact.ContactType;

/**
 * A page (activity) hosting colleague lists that can open the colleague search for a contact type.
 */
public interface IColleagueSearchManageView {
    void openSearch(ContactType type);
}

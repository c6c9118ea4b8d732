package com.cybezo.search.contact;

public enum ContactType {
    contact, department, group
}

package com.cybezo.contacts.addcontact.presenter;

import java.io.Serializable;
import java.util.List;

public interface IMemberSelectView<T extends Serializable> {
    void showElements(List<Serializable> elements);

    void showTitles(List<String> titles);
}

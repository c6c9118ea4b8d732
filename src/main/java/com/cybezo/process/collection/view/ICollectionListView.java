package com.cybezo.process.collection.view;

import com.cybezo.model.process.CollectionProcess;

import java.util.List;

public interface ICollectionListView {
    void showCollections(int tab, List<CollectionProcess> collections);

    void appendCollections(int tab, List<CollectionProcess> collections);
}

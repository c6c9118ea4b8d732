package com.cybezo.process.collection.view;

import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;

import java.util.List;

public interface ICollectionOperateView {
    void onActorOperated(ProcessActor actor);

    void onOperationFailed(Exception e);

    void onActorsUpdated(List<ProcessActor> existed, List<ProcessActor> selected, CollectionProcess collection);

    void onCollectionCreated(CollectionProcess collection);

    void onCollectionModified(CollectionProcess collection);
}

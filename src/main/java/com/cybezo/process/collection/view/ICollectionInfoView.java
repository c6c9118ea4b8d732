package com.cybezo.process.collection.view;

import com.cybezo.model.DataTypes;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;

import java.util.List;

public interface ICollectionInfoView {
    void showActorsWithItems(int recipient, List<DataTypes.ActorWithItems> results);

    void showActorWithItems(DataTypes.ActorWithItems result);

    void showCollection(CollectionProcess collection);

    void showActors(List<ProcessActor> actors, List<ProcessActor> selected);
}

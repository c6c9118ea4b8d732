/*
 * Results of operations on a share: done, updated, deleted, or actors added and removed alongside
 * the share.
 */
package com.cybezo.process.share.view;

import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;

import java.util.List;

public interface IShareOperatorView {
    void onOperationDone();

    void onShareUpdated(ShareProcess process);

    void onShareDeleted(ShareProcess process);

    void onActorsUpdated(List<ProcessActor> addedActors, List<ProcessActor> deletedActors, ShareProcess process);
}

/*
 * Callbacks for the share detail screen: the share, its actors split into finished and unfinished
 * lists, and share info with save and access flags and a NetworkException.
 */
package com.cybezo.process.share.view;

import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.net.NetworkException;

import java.util.List;

public interface IShareInfoView {
    void showShareProcess(ShareProcess shareProcess);

    void showActors(List<ProcessActor> finished, List<ProcessActor> unfinished);

    void showShareInfo(ShareProcess shareProcess, boolean canSave, boolean accessibleWithoutShare, NetworkException e);
}

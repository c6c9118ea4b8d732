/*
 * Paged share list callbacks: replace or append items, each with the total page count.
 */
package com.cybezo.process.share.view;

import com.cybezo.model.process.ShareProcess;

import java.util.List;

public interface IShareListView {
    void showShareList(int totalPage, List<ShareProcess> items);

    void appendShareList(int totalPage, List<ShareProcess> items);
}

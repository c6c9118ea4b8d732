/*
 * Groups items under head rows during display(): forGroup maps each item to a GroupNode, and a
 * head row is inserted whenever the node is non-null and differs from the last accepted one.
 */
package com.cybezo.difflist.display;

import java.util.List;

public abstract class GroupDisplayList<T> extends BaseDisplayList<T> {

    public abstract GroupNode forGroup(T item, int position);

    protected boolean insertGroupHead(GroupNode groupNode, int position) {
        insertWithoutAsync(groupNode.head);
        return true;
    }

    @Override
    void displayItems(List<T> items) {
        GroupNode current = null;
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            GroupNode node = forGroup(item, i);
            // Example: nodes A, A, B give headA, item, item, headB, item. A false from
            // insertGroupHead keeps the previous group, so the next item tries again.
            if (node != null && !node.equals(current) && insertGroupHead(node, i)) {
                current = node;
            }
            add(item);
        }
    }
}

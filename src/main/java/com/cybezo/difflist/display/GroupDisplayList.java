package com.cybezo.difflist.display;

import java.util.List;

/**
 * A display list that shows a head row before each group of consecutive items.
 */
public abstract class GroupDisplayList<T> extends BaseDisplayList<T> {

    /**
     * @param item     an item of the list
     * @param position its index among the items
     * @return the group of the item, or null to keep it in the current group
     */
    public abstract GroupNode forGroup(T item, int position);

    /**
     * Inserts the head row of a group that starts at the given item index.
     *
     * @return true when the group was started
     */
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
            if (node != null && !node.equals(current) && insertGroupHead(node, i)) {
                current = node;
            }
            add(item);
        }
    }
}

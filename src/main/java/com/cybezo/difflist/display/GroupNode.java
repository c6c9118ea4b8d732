/*
 * A group key whose equality and hash come from its head object, so two nodes wrapping equal heads
 * count as one group and produce a single head row.
 */
package com.cybezo.difflist.display;

public class GroupNode {
    final Object head;

    public GroupNode(Object head) {
        this.head = head;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GroupNode)) {
            return false;
        }
        Object otherHead = ((GroupNode) o).head;
        return head == null ? otherHead == null : head.equals(otherHead);
    }

    @Override
    public int hashCode() {
        return head == null ? 0 : head.hashCode();
    }
}

/*
 * Keeps a tree of data values in which each node has an expanded flag, and flattens the part a
 * user can see into a list. Every public method finds its node by a depth-first search from the
 * root that compares values with equals. Values therefore act as keys, and a duplicate resolves to
 * the first match in pre-order. Children are added or replaced under a found parent; they start
 * collapsed and get their parent's depth plus one. The visible list is built on demand by listing
 * a subtree in pre-order and descending only through expanded nodes.
 */
package com.cybezo.widget.treelist.been;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 多树控制
 *
 * @param <V> 数据类型
 */
public class MultiTree<V> {
    private int rootDepth = 0;
    /**
     * Root node has no parent and depth 0; every lookup starts here, and removeNode cannot detach
     * it.
     */
    private MultiTree<V>.TreeNode<V> root;
    /**
     * When true, collapsing a node also clears the expanded flag of all its descendants, so
     * expanding it again shows only its direct children; the two-argument constructor sets it to
     * true.
     */
    private boolean collapseChildren = false;

    public MultiTree(V rootData, boolean expandRoot) {
        this(rootData, expandRoot, true);
    }

    public MultiTree(V rootData, boolean expandRoot, boolean collapseChildren) {
        root = new TreeNode<>(rootData, null, expandRoot);
        this.collapseChildren = collapseChildren;
    }

    // 添加多个子节点
    public void addChildren(V parentData, List<V> childrenData) {
        // 找到根分支,如果不是根分支，会递归查询子树
        TreeNode<V> foundNode = findNode(root, parentData);
        // An unknown parent makes this a no-op; new children are appended after any existing ones.
        if (foundNode != null) {
            for (V childData : childrenData) {
                TreeNode<V> childNode = new TreeNode<>(childData, foundNode);
                foundNode.children.add(childNode);
            }
        }
    }

    public void setChildren(V parentData, List<V> childrenData) {
        TreeNode<V> foundNode = findNode(root, parentData);
        if (foundNode != null) {
            // Replacing drops the old child nodes together with their subtrees and expanded flags.
            foundNode.children.clear();
            for (V childData : childrenData) {
                TreeNode<V> childNode = new TreeNode<>(childData, foundNode);
                foundNode.children.add(childNode);
            }
        }
    }

    public int getChildCount(V parentData) {
        TreeNode<V> foundNode = findNode(root, parentData);
        return (foundNode != null) ? foundNode.children.size() : 0;
    }

    public int getDescendantCount(V parentData) {
        // Counts only visible descendants, because the node's own entry is subtracted and nothing
        // below a collapsed node is listed. Example: an expanded node with two children, one of
        // them expanded with three children, gives a list of 6 and a count of 5; a collapsed or
        // unknown node gives 0.
        List<V> nodes = getVisibleNodes(parentData);
        return (nodes.size() - 1 > 0) ? nodes.size() - 1 : 0;
    }

    public boolean hasChildren(V parentData) {
        return (getChildCount(parentData) > 0) ? true : false;
    }

    public int getDepth(V data) {
        TreeNode<V> foundNode = findNode(root, data);
        return (foundNode != null) ? foundNode.depth : 0;
    }

    public void removeNode(V data) {
        TreeNode<V> foundNode = findNode(root, data);
        // The root has no parent and is left alone. List removal goes through TreeNode.equals,
        // which compares data, so the first sibling with equal data is the one taken out.
        if (foundNode != null && foundNode.parent != null) {
            foundNode.parent.children.remove(foundNode);
            foundNode.parent = null;
        }
    }

    public boolean isExpanded(V data) {
        TreeNode<V> foundNode = findNode(root, data);
        return (foundNode != null) ? foundNode.expanded : false;
    }

    public void setExpanded(V nodeData, boolean expand) {
        TreeNode<V> foundNode = findNode(root, nodeData);
        setNodeExpanded(foundNode, expand);
    }

    private void setNodeExpanded(TreeNode<V> node, boolean expand) {
        if (node != null) {
            // Expanding sets only this node's flag; its descendants keep their own flags.
            if (expand) {
                node.expanded = true;
            } else {
                // 收缩子项
                node.expanded = false;
                if (collapseChildren && node.children.size() > 0) {
                    for (TreeNode<V> child : node.children) {
                        if (child != null) {
                            setNodeExpanded(child, false);
                        }
                    }
                }
            }
        }
    }

    public void expandWithChildren(V data, List<V> childrenData) {
        TreeNode<V> aNode = findNode(root, data);
        if (aNode != null) {
            // The new children are collapsed, so the visible rows under this node become exactly
            // childrenData.
            aNode.expanded = true;
            setChildren(data, childrenData);
        }
    }

    public void collapse(V nodeData) {
        setExpanded(nodeData, false);
    }

    public List<V> getVisibleItems() {
        return getVisibleNodes(root.data);
    }

    public List<V> getVisibleNodes(V data) {
        List<V> visibleNodes = new ArrayList<>();
        TreeNode<V> foundNode = findNode(root, data);
        if (foundNode != null) collectVisible(foundNode, visibleNodes);
        return visibleNodes;
    }

    private void collectVisible(TreeNode<V> node, List<V> accumulator) {
        accumulator.add(node.data);
        // Only expanded nodes are descended into, so the descendants of a collapsed node stay
        // hidden even when their own flag is set.
        if (node.expanded) {
            for (TreeNode<V> child : node.children) {
                collectVisible(child, accumulator);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private TreeNode<V> findNode(TreeNode<V> startNode, V data) {
        // The start node is tested before its children, and the first match ends the search; null
        // means no node in this subtree holds an equal value.
        if (startNode.data.equals(data)) {
            return startNode;
        } else if (startNode.children.size() > 0) {
            for (TreeNode<V> child : startNode.children) {
                TreeNode<V> node = findNode(child, data);
                if (node != null) return node;
            }
        }
        return null;
    }

    private class TreeNode<T> {
        private int depth;
        private T data;
        private TreeNode<T> parent;
        private boolean expanded; // 是否展开
        private List<TreeNode<T>> children;

        public TreeNode(T data, TreeNode<T> parent) {
            this(data, parent, false);
        }

        public TreeNode(T data, TreeNode<T> parent, boolean expanded) {
            if (parent == null) {
                depth = 0;
            } else {
                // Depth is fixed from the parent at construction, and nodes are never moved to
                // another parent.
                depth = parent.depth + 1;
            }
            this.data = data;
            this.parent = parent;
            this.expanded = expanded;
            this.children = new ArrayList<>();
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean equals(Object o) {
            // Equality uses only the wrapped data, which lets List.remove find a child by its
            // value.
            if (o != null && o instanceof MultiTree<?>.TreeNode<?>) {
                MultiTree<?>.TreeNode<T> node = (MultiTree<?>.TreeNode<T>) o;
                return node.data.equals(this.data);
            }
            return false;
        }
    }
}

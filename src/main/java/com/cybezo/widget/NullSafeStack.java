/*
 * A Stack whose lookups return null instead of throwing, which suits callers that treat "no
 * element" as an ordinary result. All overrides keep Stack's synchronization.
 */
package com.cybezo.widget;

import java.util.Stack;

public class NullSafeStack<E> extends Stack<E> {
    @Override
    public synchronized E pop() {
        // An empty stack throws EmptyStackException in super.pop, which becomes null; a stored
        // null also comes back as null.
        try {
            return super.pop();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public synchronized E peek() {
        try {
            return super.peek();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * l counts down from the top: with 5 elements, l=0 is the top (index 4) and l=2 is index 2.
     * Any l that falls outside the stack, including negatives such as -1 (index 5), gives null.
     */
    public synchronized E peek(int l) {
        if (l == 0)
            return peek();
        int size = size();
        int position = size - 1 - l;
        if (position < 0 || position >= size)
            return null;
        return get(position);
    }

    @Override
    public synchronized E get(int l) {
        try {
            // An out-of-range index returns null instead of throwing
            // ArrayIndexOutOfBoundsException.
            return super.get(l);
        } catch (Exception e) {
            return null;
        }
    }
}

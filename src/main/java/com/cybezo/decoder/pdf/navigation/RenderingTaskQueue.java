package com.cybezo.decoder.pdf.navigation;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class RenderingTaskQueue<T> {

    private static int defaultSize = 4;

    private HashMap<Integer, Queue<T>> queues = new HashMap<>();

    private LinkedList<Integer> order = new LinkedList<>();

    private int maxSize;

    /**
     * 0:first in first render
     * 1:last in first render
     */
    private int fifo;

    public RenderingTaskQueue(int maxSize,int fifo) {
        this.maxSize = maxSize;
        this.fifo=fifo;
    }

    public RenderingTaskQueue() {
        this(defaultSize,1);
    }

    public boolean contains(int index) {
        return order.contains(index);
    }

    public synchronized void add(T t, int index) {
        Queue<T> typedQueue = queues.get(index);
        if (typedQueue == null) {
            typedQueue = new LinkedList<>();
            typedQueue.add(t);
            queues.put(index, typedQueue);
        } else {
            typedQueue.add(t);
        }

        if(order.size() >= maxSize) {
            int removeKey;
            if(fifo == 0) {
                removeKey = order.getFirst();
            } else {
                removeKey = order.getLast();
            }
            queues.remove(removeKey);
            order.remove(Integer.valueOf(removeKey));
        }

        if (!order.contains(index)) {
            order.add(index);
        }
    }

    public synchronized T poll() {
        T ret = null;
        int index;

        if(order.isEmpty()) {
            return null;
        }
        if(fifo == 0) {
            index = order.getFirst();
        } else {
            index = order.getLast();
        }
        Queue<T> typedQueue = queues.get(index);
        if(typedQueue != null && !typedQueue.isEmpty()) {
            ret = typedQueue.poll();
            if(typedQueue.isEmpty()) {
                queues.remove(index);
                order.remove(Integer.valueOf(index));
            }
        }
        return ret;
    }

}

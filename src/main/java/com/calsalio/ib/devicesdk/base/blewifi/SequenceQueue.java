/*
 * A thread-safe FIFO queue that passes items one at a time to a handler set with setItemHandler,
 * each time handleNext is called.
 */
package com.calsalio.ib.devicesdk.base.blewifi;

import java.util.concurrent.ConcurrentLinkedQueue;

public class SequenceQueue<T> extends ConcurrentLinkedQueue<T> {

    public interface Action<T> {
        boolean handleItem(T item);
    }

    private static final String TAG = SequenceQueue.class.getSimpleName();
    private Action<T> itemHandler;
    private boolean isHandling = false;
    private Thread handleThread = null;

    public void setItemHandler(Action<T> handler) {
        this.itemHandler = handler;
    }

    public boolean handleNext() {
        // The item is polled before the handler is checked, so with no handler set one queued item
        // is removed and discarded.
        T item = this.poll();
        if (itemHandler != null && item != null) {
            // Returns the handler's answer; false when the queue is empty or no handler is set.
            return itemHandler.handleItem(item);
        } else {
            return false;
        }
    }

    public void next() {
        if (handleThread != null) {
            if (isHandling) {
                notify();
            }
        }
    }
}

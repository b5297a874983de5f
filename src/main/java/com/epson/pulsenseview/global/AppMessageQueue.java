/*
 * Keeps application messages in separate FIFO queues, one per exact runtime class, so consumers
 * poll or drain only the class they ask for. Every method locks on the same map, so offers and
 * polls from different threads never interleave on a queue.
 */
package com.epson.pulsenseview.global;

import com.epson.pulsenseview.entity.appmessage.IAppMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import lombok.NonNull;

public class AppMessageQueue {

    /**
     * Keyed by message.getClass(), not by any supertype, so polling with an interface or parent
     * class finds nothing unless messages of exactly that class were offered.
     */
    private Map<Class<? extends IAppMessage>, Queue<IAppMessage>> queue = new HashMap<>();

    @NonNull
    public void offer(IAppMessage message) {
        synchronized (queue) {
            Queue<IAppMessage> q = queue.get(message.getClass());
            if (q == null) {
                // A queue is created on the first offer for its class and is never removed; clear
                // only empties it.
                q = new LinkedBlockingQueue<IAppMessage>();
                queue.put(message.getClass(), q);
            }
            q.offer(message);
        }
    }

    public <T extends IAppMessage> T poll(Class<T> clazz) {
        synchronized (queue) {
            if (queue.containsKey(clazz)) {
                IAppMessage message = queue.get(clazz).poll();
                if (message != null) {
                    return clazz.cast(message);
                }
            }
            return null;
        }
    }

    public <T extends IAppMessage> List<T> pollAll(Class<T> clazz) {
        synchronized (queue) {
            List<T> result = new ArrayList<>();
            if (queue.containsKey(clazz)) {
                // Copies in FIFO order and then clears under the same lock, so the caller gets
                // every queued message and the queue is left empty; an unknown class gives an
                // empty list, not null.
                for (IAppMessage message : queue.get(clazz)) {
                    result.add(clazz.cast(message));
                }
                queue.get(clazz).clear();
            }
            return result;
        }
    }

    public void clear(Class<? extends IAppMessage> clazz) {
        synchronized (queue) {
            if (queue.containsKey(clazz)) {
                queue.get(clazz).clear();
            }
        }
    }
}

/*
 * Queues every outgoing send on one daemon thread, so messages leave in submission order. A task
 * run on the executor that calls send only enqueues more work, and that work runs after the task
 * finishes.
 */
package qnext.peernode.video.protocol;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import qnext.peernode.video.log.Logger;
import qnext.services.api.BroadcastNode;

/**
 * Sends every message from one thread, so messages keep their order and no handler runs inside
 * another.
 */
public final class MessageSender {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "MessageSender");
            // Being a daemon, the thread does not keep the JVM alive when it exits.
            t.setDaemon(true);
            return t;
        }
    });

    public static void send(final BroadcastNode node, final ProtocolMessage message) {
        EXECUTOR.execute(new Runnable() {
            public void run() {
                try {
                    node.send(message);
                } catch (RuntimeException e) {
                    Logger.logException(9, "Message " + message.getType() + " failed", e);
                }
            }
        });
    }

    /**
     * Lets a caller run a task in the same queue as the sends, as CallSession.invite does.
     */
    public static ExecutorService getExecutor() {
        return EXECUTOR;
    }
}

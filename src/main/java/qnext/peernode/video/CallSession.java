package qnext.peernode.video;

import java.util.concurrent.locks.ReentrantLock;

import qnext.peernode.video.protocol.ConnectRequest;
import qnext.peernode.video.protocol.MessageSender;
import qnext.peernode.video.protocol.ProtocolMessage;
import qnext.services.api.BroadcastNode;
import qnext.services.api.BroadcastNodeListener;

/**
 * The conference this client hosts: its level and participants. Only MessageHandler takes the
 * lock.
 */
public class CallSession {

    /** The session lock, reentrant. */
    public static final class Lock extends ReentrantLock {
        public void waitForLock() {
            lock();
        }

        public void releaseLock() {
            unlock();
        }
    }

    private static int nextLevelId = 1;

    private final Lock lock = new Lock();
    private final ParticipantList participants = new ParticipantList();
    private final BroadcastNodeListener nodeListener;
    private CallContext context;
    private boolean host = false;
    private int levelId = 0;

    public CallSession(BroadcastNodeListener nodeListener) {
        this.nodeListener = nodeListener;
    }

    void setContext(CallContext context) {
        this.context = context;
    }

    public Lock getLock() {
        return lock;
    }

    public boolean isHost() {
        return host;
    }

    public int getLevelId() {
        return levelId;
    }

    public ParticipantList getParticipants() {
        return participants;
    }

    /** Starts a new level as its host. The own entry comes back through message 10. */
    public void host() {
        synchronized (CallSession.class) {
            levelId = nextLevelId++;
        }
        int self = context.getPeerMenu().getClientThreadID();
        BroadcastNode loopback = context.getPeerMenu().getNode(self);
        participants.reset();
        host = true;
        participants.addLocalParticipant(self, loopback, context.getControls(), nodeListener, null);
        participants.announceJoin(loopback, levelId);
    }

    /**
     * Invites the peer, who then hears who is in the call, and each member is identified to the
     * other (8, then 9 to the peer). It runs on the message thread, so the peer's reply cannot
     * overtake the announcement.
     */
    public void invite(final int peerId, final int conferenceMode) {
        MessageSender.getExecutor().execute(new Runnable() {
            public void run() {
                BroadcastNode node = context.getPeerMenu().getNode(peerId);
                if (node != null && participants.addRemoteParticipant(peerId, 0, node, context.getControls(),
                        false, nodeListener, context.getParticipantListener())) {
                    MessageSender.send(node, new ConnectRequest(levelId, conferenceMode));
                    participants.announceJoin(node, levelId);
                    participants.broadcastExcept(new ProtocolMessage(8, true, levelId, peerId, levelId, null), node);
                    Participant[] members = participants.getSnapshot();
                    for (int i = 0; i < members.length; i++) {
                        if (members[i].getThreadId() != peerId) {
                            MessageSender.send(node, new ProtocolMessage(8, true, levelId, members[i].getThreadId(), levelId, null));
                        }
                    }
                    MessageSender.send(node, new ProtocolMessage(9, true, levelId));
                }
            }
        });
    }

    public void markAccepted(int threadId) {
        Participant p = participants.findByThreadId(threadId);
        if (p != null) {
            p.setStatus(1);
            context.getControls().setStatus(6);
        }
    }

    /** A host ends the call for a guest it removes, then drops it. */
    public void removeParticipant(int threadId) {
        Participant p = participants.findByThreadId(threadId);
        if (p != null && host) {
            MessageSender.send(p.getNode(), new ProtocolMessage(7, true, levelId));
            dropParticipant(threadId);
        }
    }

    /** Removes the participant. A host tells the others. */
    public void dropParticipant(int threadId) {
        Participant p = participants.findByThreadId(threadId);
        if (p != null) {
            participants.remove(p);
            if (host) {
                participants.broadcast(new ProtocolMessage(11, true, levelId, threadId, 0, null));
            }
        }
    }

    /** Stores the comment. A host tells everyone when it changed, and only then. */
    public void updateComment(int threadId, String text) {
        Participant p = participants.findByThreadId(threadId);
        if (p != null && !text.equals(p.getComment())) {
            p.setComment(text);
            if (host) {
                participants.broadcast(new ProtocolMessage(12, true, levelId, threadId, 0, text));
            }
        }
    }

    /** A host ends the call for everyone; the others' entries leave its view. */
    public void endSession() {
        if (host) {
            // Taken before the end message, so a guest whose reply drops it first still leaves the view.
            Participant[] members = participants.getSnapshot();
            participants.broadcast(new ProtocolMessage(7, true, levelId));
            for (int i = 0; i < members.length; i++) {
                if (members[i] instanceof RemoteParticipant) {
                    context.getControls().entryRemoved(members[i].getThreadId());
                }
            }
            participants.reset();
            host = false;
            context.getControls().setStatus(0);
        }
    }
}

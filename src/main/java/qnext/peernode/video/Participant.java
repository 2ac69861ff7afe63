/*
 * Base state for a call member. The thread ID and node are fixed at construction, while status and
 * comment change through package code.
 */
package qnext.peernode.video;

import qnext.services.api.BroadcastNode;

/**
 * A member of a call. Status: 0 invited, 1 accepted, 2 local.
 */
public abstract class Participant {

    private final int threadId;
    private final BroadcastNode node;
    private int status;
    /**
     * Null until a comment arrives. Since text.equals(null) is false, updateComment treats the
     * first comment as a change.
     */
    private String comment = null;

    protected Participant(int threadId, BroadcastNode node, int status) {
        this.threadId = threadId;
        this.node = node;
        this.status = status;
    }

    public BroadcastNode getNode() {
        return node;
    }

    public int getThreadId() {
        return threadId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Package-private: CallSession.markAccepted moves the status from 0 to 1.
     */
    void setStatus(int status) {
        this.status = status;
    }

    String getComment() {
        return comment;
    }

    void setComment(String comment) {
        this.comment = comment;
    }
}

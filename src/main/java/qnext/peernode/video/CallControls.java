package qnext.peernode.video;

import qnext.peernode.video.protocol.ConnectRequest;
import qnext.peernode.video.protocol.MessageSender;
import qnext.peernode.video.protocol.ProtocolMessage;
import qnext.peernode.video.ui.ParticipantListener;
import qnext.services.api.BroadcastNode;

/**
 * The call as this client takes part in it. Status: 0 idle (and a host whose invitations are
 * unanswered), 100 call pending, 6 in call. Each change is shown on the status view.
 */
public class CallControls implements EntryListener {

    private final VideoNode node;
    private CallContext context;
    private int status = 0;
    // The host of the call this client is a guest in, -1 when none.
    private int hostThreadId = -1;
    private int levelId = 0;
    private RemoteParticipant remote = null;

    public CallControls(VideoNode node) {
        this.node = node;
    }

    void setContext(CallContext context) {
        this.context = context;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
        context.getStatusView().setStatus(status);
    }

    /** The host's thread ID, this client's own when it hosts. */
    public int getHostThreadId() {
        return context.getSession().isHost() ? context.getPeerMenu().getClientThreadID() : hostThreadId;
    }

    /** The host, seen by a guest. */
    public RemoteParticipant getRemoteParticipant() {
        return remote;
    }

    /** Whether this client invited the peer or is in a call with it. */
    public boolean isCalling(int threadId) {
        return threadId == hostThreadId || context.getSession().getParticipants().findByThreadId(threadId) != null;
    }

    /**
     * Becomes the caller's guest, after ending a call this client hosts: its window rings, or with
     * auto-answer the call is taken.
     */
    public void handleIncoming(int threadId, ConnectRequest msg, ParticipantListener listener) {
        context.getSession().endSession();
        CallWindowController view = context.getStatusView();
        BroadcastNode host = context.getPeerMenu().getNode(threadId);
        view.endCall(false);
        hostThreadId = threadId;
        levelId = msg.getLevelId();
        remote = new RemoteParticipant(threadId, 0, host, this, false, node, listener);
        view.showView(msg.getConferenceMode(), node);
        view.showWindow();
        setStatus(100);
        MessageSender.send(host, new ProtocolMessage(3, false, levelId));
        if (context.getState().isAutoAnswer()) {
            hangUp();
        } else {
            view.flashAnswerButton(true);
        }
    }

    /** Answers a pending call, else ends the call. */
    public void hangUp() {
        if (status == 100) {
            setStatus(6);
            MessageSender.send(remote.getNode(), new ProtocolMessage(4, false, levelId));
            context.getStatusView().flashAnswerButton(false);
        } else if (context.getSession().isHost()) {
            context.getSession().endSession();
        } else {
            terminate(7);
        }
    }

    /** Leaves the call: a guest tells the host why. The window stays. */
    public void terminate(int reason) {
        if (remote != null) {
            MessageSender.send(remote.getNode(), new ProtocolMessage(reason, false, levelId));
            remote.endCall();
            remote = null;
            hostThreadId = -1;
        }
        context.getStatusView().flashAnswerButton(false);
        setStatus(0);
    }

    /** Sends the local user's comment to the host. */
    public void setName(int threadId, String text) {
        CallSession session = context.getSession();
        int host = getHostThreadId();
        if (host != -1) {
            MessageSender.send(context.getPeerMenu().getNode(host), new ProtocolMessage(12, false,
                    session.isHost() ? session.getLevelId() : levelId, threadId, 0, text));
        }
    }

    public void entryRemoved(int threadId) {
        context.getStatusView().removeEntry(threadId);
    }

    // Hold, mute and volume are kept for the media; there is no media engine in this program.

    public void setHold(boolean hold) {
    }

    public void applyState(CallState state) {
    }

    /** Returns the volume clamped to 0..100. */
    public int setVolume(int threadId, int volume) {
        return Math.max(0, Math.min(100, volume));
    }
}

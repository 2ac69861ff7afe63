package qnext.peernode.video;

import qnext.peernode.video.log.Logger;
import qnext.peernode.video.protocol.ConnectRequest;
import qnext.peernode.video.protocol.ProtocolInbound;
import qnext.peernode.video.protocol.ProtocolMessage;
import qnext.services.api.BroadcastNode;
import qnext.services.api.BroadcastNodeListener;
import qnext.services.api.PeerMenuAPI;

/**
 * The plug-in as the host client loads it: it builds the conference parts of one client,
 * receives every message, and performs the peer menu's call actions.
 */
public class VideoNode implements BroadcastNodeListener {

    private static int conferenceMode = 0;

    private final CallContext context;

    public VideoNode(PeerMenuAPI peerMenu) {
        CallState state = new CallState();
        CallSession session = new CallSession(this);
        CallControls controls = new CallControls(this);
        CallWindowController controller = new CallWindowController(peerMenu, session, controls, state);
        context = new CallContext(peerMenu, session, state, controls, controller);
        session.setContext(context);
        controls.setContext(context);
    }

    /** 1 audio, 2 video. */
    public static synchronized void setConferenceMode(int mode) {
        conferenceMode = mode;
    }

    public static synchronized int getConferenceMode() {
        return conferenceMode;
    }

    public void messageReceived(BroadcastNode from, Object message) {
        if (message instanceof ConnectRequest) {
            MessageHandler.handleConnectRequest(from, (ConnectRequest) message, context);
        } else if (message instanceof ProtocolInbound) {
            MessageHandler.handleLevelUpdate(from, (ProtocolInbound) message, context.getSession());
        } else if (message instanceof ProtocolMessage) {
            MessageHandler.handleSubscriberMessage(from, (ProtocolMessage) message, context);
        }
    }

    /**
     * "perform.audio" or "perform.video": hosts a new call in that mode and invites the peer, or,
     * when hosting, invites one more. A guest cannot invite.
     */
    public void perform(String action, int threadId) {
        int mode = "perform.audio".equals(action) ? 1 : "perform.video".equals(action) ? 2 : 0;
        CallSession session = context.getSession();
        if (mode == 0 || !session.isHost() && context.getControls().getStatus() != 0) {
            Logger.info(12, "Cannot perform " + action + " now");
            return;
        }
        if (!session.isHost()) {
            CallWindowController controller = context.getStatusView();
            setConferenceMode(mode);
            controller.endCall(false);
            controller.showView(mode, this);
            controller.showWindow();
            session.host();
            // The same mode again tells the open view that this client now hosts.
            controller.showView(mode, this);
        }
        session.invite(threadId, getConferenceMode());
    }
}

/*
 * Bundles one client's conference parts so the message handlers reach them through one object.
 * VideoNode builds it once and hands it to the session and controls. Every field is final, so the
 * parts never change after construction.
 */
package qnext.peernode.video;

import qnext.services.api.PeerMenuAPI;

/**
 * The parts of one client's conference, as the message handlers reach them.
 */
public class CallContext {

    private final PeerMenuAPI peerMenu;
    private final CallSession session;
    private final CallState state;
    private final CallControls controls;
    private final CallWindowController controller;

    public CallContext(PeerMenuAPI peerMenu, CallSession session, CallState state, CallControls controls,
                       CallWindowController controller) {
        this.peerMenu = peerMenu;
        this.session = session;
        this.state = state;
        this.controls = controls;
        this.controller = controller;
    }

    public PeerMenuAPI getPeerMenu() {
        return peerMenu;
    }

    public CallSession getSession() {
        return session;
    }

    public CallState getState() {
        return state;
    }

    public CallControls getControls() {
        return controls;
    }

    /**
     * Returns the same controller as getStatusView, which serves both roles.
     */
    public CallWindowController getParticipantListener() {
        return controller;
    }

    public CallWindowController getStatusView() {
        return controller;
    }
}

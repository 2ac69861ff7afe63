package qnext.peernode.video.protocol;

/**
 * The invitation to a call on a level, in conference mode 1 (audio) or 2 (video).
 */
public class ConnectRequest extends ProtocolMessage {

    private final int conferenceMode;

    public ConnectRequest(int levelId, int conferenceMode) {
        super(0, false, levelId);
        this.conferenceMode = conferenceMode;
    }

    public int getConferenceMode() {
        return conferenceMode;
    }
}

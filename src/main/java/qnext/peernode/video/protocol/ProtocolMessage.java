/*
 * An immutable conference message holding a type, a broadcast flag and a level ID, plus an
 * optional subject, parameter and text. ConnectRequest and ProtocolInbound both use type 0, so
 * receivers tell them apart by class.
 */
package qnext.peernode.video.protocol;

/**
 * A conference message. Types: 1 busy, 2 do-not-disturb, 3 ringing, 4 accepted, 5 no answer,
 * 6 declined, 7 end, 8 identify, 9 identify complete, 10 added, 11 removed, 12 comment,
 * 13 status.
 */
public class ProtocolMessage {

    private final int type;
    /**
     * True for the host's CallSession messages and ProtocolInbound, false for a guest's
     * CallControls messages and ConnectRequest.
     */
    private final boolean broadcast;
    private final int levelId;
    private final int subjectId;
    private final int param;
    private final String text;

    /**
     * Used for messages with no subject, such as type 7 end, where subject and param are 0 and
     * text is null.
     */
    public ProtocolMessage(int type, boolean broadcast, int levelId) {
        this(type, broadcast, levelId, 0, 0, null);
    }

    public ProtocolMessage(int type, boolean broadcast, int levelId, int subjectId, int param, String text) {
        this.type = type;
        this.broadcast = broadcast;
        this.levelId = levelId;
        this.subjectId = subjectId;
        this.param = param;
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public boolean isBroadcast() {
        return broadcast;
    }

    public int getLevelId() {
        return levelId;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public int getParam() {
        return param;
    }

    public String getText() {
        return text;
    }
}

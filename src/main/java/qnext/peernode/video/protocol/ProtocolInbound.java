package qnext.peernode.video.protocol;

/**
 * A level update: the subject's new parameter on the level.
 */
public class ProtocolInbound extends ProtocolMessage {

    public ProtocolInbound(int levelId, int subjectId, int param) {
        super(0, true, levelId, subjectId, param, null);
    }
}

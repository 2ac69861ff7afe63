package qnext.peernode.video;

import qnext.peernode.video.protocol.ProtocolInbound;
import qnext.peernode.video.sink.ParticipantSink;
import qnext.services.api.BroadcastNode;
import qnext.services.api.BroadcastNodeListener;

/**
 * The host client itself, on its loopback node.
 */
public class LocalParticipant extends Participant {

    private final ParticipantList list;

    public LocalParticipant(int peerID, BroadcastNode node, EntryListener entryL, ParticipantList list,
                            BroadcastNodeListener nodeL, ParticipantSink sink) {
        super(peerID, node, 2);
        this.list = list;
    }

    /** Passes the update on to the other participants of the list. */
    public void onLevelUpdate(ProtocolInbound msg) {
        list.broadcastExcept(msg, getNode());
    }
}

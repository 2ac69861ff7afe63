package qnext.peernode.video.sink;

/**
 * Where a local participant's media would go. There is no media engine in this program.
 */
public interface ParticipantSink {
}

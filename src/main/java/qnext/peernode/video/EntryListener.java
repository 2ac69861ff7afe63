package qnext.peernode.video;

/**
 * Told when a subscriber entry leaves the view.
 */
public interface EntryListener {

    void entryRemoved(int threadId);
}

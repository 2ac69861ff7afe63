/*
 * Tracks another client in the call and the subscriber entries it reports. An identify message
 * adds or updates an entry's level and enabled flag, removeSubscriber only disables it, and
 * endCall drops every entry through the EntryListener.
 */
package qnext.peernode.video;

import qnext.peernode.video.log.Logger;
import qnext.peernode.video.ui.ParticipantListener;
import qnext.services.api.BroadcastNode;
import qnext.services.api.BroadcastNodeListener;

/**
 * Another client in the call, with the subscriber streams it carries.
 */
public class RemoteParticipant extends Participant {

    private final SubscriberList subscribers = new SubscriberList();
    private final EntryListener entryListener;

    public RemoteParticipant(int peerID, int perfID, BroadcastNode node, EntryListener entryL, boolean moving,
                             BroadcastNodeListener nodeL, ParticipantListener pListener) {
        super(peerID, node, 0);
        this.entryListener = entryL;
    }

    /**
     * Adds the entry on first sight, so a repeated identify for one subject updates it rather than
     * duplicating it.
     */
    public void identify(int subjectId, int level, boolean enabled) {
        if (subscribers.findEntry(subjectId) == null) {
            subscribers.addEntry(subjectId);
        }
        subscribers.setLevel(subjectId, level);
        subscribers.setEnabled(subjectId, enabled);
    }

    public void identifyComplete() {
        Logger.debug(9, "Identified " + subscribers.size() + " subscribers, all enabled: "
                + subscribers.allEnabled());
    }

    /**
     * Disables the entry but keeps it in the list, so only endCall removes entries.
     */
    public void removeSubscriber(int threadId) {
        subscribers.setEnabled(threadId, false);
    }

    /** At the end of the call every subscriber entry leaves the view. */
    void endCall() {
        // For a guest's host the listener is CallControls, which removes each entry from the
        // status view.
        subscribers.removeAllEntries(entryListener);
    }
}

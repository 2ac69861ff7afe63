package qnext.peernode.video;

import java.awt.Component;

/**
 * A participant's entry, or a clicked part of the call window, with the video component it
 * carries.
 */
public class ComponentInfo {

    private final int id;
    private final int threadId;
    private final boolean participantEntry;
    private final int volume;
    private final Component component;

    public ComponentInfo(int id, int threadId, boolean participantEntry, int volume, Component component) {
        this.id = id;
        this.threadId = threadId;
        this.participantEntry = participantEntry;
        this.volume = volume;
        this.component = component;
    }

    public int getId() {
        return id;
    }

    public int getThreadId() {
        return threadId;
    }

    public boolean isParticipantEntry() {
        return participantEntry;
    }

    /** Its volume, else the default. A negative volume is none, and so is 0 unless allowZero. */
    public int getVolume(int defaultVolume, boolean allowZero) {
        return volume > 0 || (allowZero && volume == 0) ? volume : defaultVolume;
    }

    public Component getComponent() {
        return component;
    }
}

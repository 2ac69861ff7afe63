package qnext.peernode.video;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The state of the call (hold, master mute, the entries' volume and mute, the selected entry)
 * and the settings kept across calls.
 */
public class CallState {

    private boolean onHold = false;
    private boolean muted = false;
    private boolean muteChanged = false;
    // Entries by thread ID, in arrival order.
    private final Map entries = new LinkedHashMap();
    private int selected = -1;

    private boolean doNotDisturb = false;
    private boolean autoAnswer = false;
    private boolean showLocal = true;
    private String audioDevice = "";
    private String videoDevice = "";
    private boolean audioEnabled = true;
    private boolean videoEnabled = true;
    private int videoQuality = 1;

    public synchronized void setOnHold(boolean onHold) {
        this.onHold = onHold;
    }

    public synchronized boolean isOnHold() {
        return onHold;
    }

    /** Sets master mute and the mute of every entry. */
    public synchronized void setMuted(boolean muted) {
        this.muted = muted;
        Object[] all = entries.values().toArray();
        for (int i = 0; i < all.length; i++) {
            ((Entry) all[i]).muted = muted;
        }
    }

    public synchronized boolean isMuted() {
        return muted;
    }

    private static final class Entry {
        int volume = 75;
        boolean muted = false;
    }

    private Entry entry(int threadId) {
        Entry e = (Entry) entries.get(Integer.valueOf(threadId));
        if (e == null) {
            e = new Entry();
            entries.put(Integer.valueOf(threadId), e);
        }
        return e;
    }

    public synchronized void setVolume(int threadId, int volume) {
        entry(threadId).volume = volume;
    }

    public synchronized int getVolume(int threadId) {
        Entry e = (Entry) entries.get(Integer.valueOf(threadId));
        return e == null ? 75 : e.volume;
    }

    /** Master mute follows: it is set when every entry is muted. */
    public synchronized void setEntryMuted(int threadId, boolean entryMuted) {
        entry(threadId).muted = entryMuted;
        boolean all = true;
        Object[] list = entries.values().toArray();
        for (int i = 0; i < list.length; i++) {
            all &= ((Entry) list[i]).muted;
        }
        muteChanged = all != muted;
        muted = all;
    }

    public synchronized boolean isEntryMuted(int threadId) {
        Entry e = (Entry) entries.get(Integer.valueOf(threadId));
        return e != null && e.muted;
    }

    /** Whether the last setEntryMuted changed master mute. */
    public synchronized boolean isMuteChanged() {
        return muteChanged;
    }

    /** The entry's volume, or 0 when it is muted. */
    public synchronized int getEffectiveVolume(int threadId) {
        return isEntryMuted(threadId) ? 0 : getVolume(threadId);
    }

    public synchronized void removeEntry(int threadId) {
        entries.remove(Integer.valueOf(threadId));
    }

    /** Clears the entries, the selection, hold and mute. */
    public synchronized void reset() {
        entries.clear();
        selected = -1;
        onHold = false;
        muted = false;
    }

    public synchronized void selectEntry(int threadId) {
        selected = threadId;
    }

    /** The selected entry's place in arrival order, or 0 when none is selected. */
    public synchronized int getLocalVideoPosition() {
        return Math.max(0, new ArrayList(entries.keySet()).indexOf(Integer.valueOf(selected)));
    }

    public synchronized boolean isDoNotDisturb() {
        return doNotDisturb;
    }

    public synchronized void setDoNotDisturb(boolean doNotDisturb) {
        this.doNotDisturb = doNotDisturb;
    }

    public synchronized boolean isAutoAnswer() {
        return autoAnswer;
    }

    public synchronized void setAutoAnswer(boolean autoAnswer) {
        this.autoAnswer = autoAnswer;
    }

    public synchronized boolean isShowLocal() {
        return showLocal;
    }

    public synchronized void setShowLocal(boolean showLocal) {
        this.showLocal = showLocal;
    }

    /** The chosen microphone's name, "" until one is chosen. */
    public synchronized String getAudioDevice() {
        return audioDevice;
    }

    public synchronized void setAudioDevice(String audioDevice) {
        this.audioDevice = audioDevice == null ? "" : audioDevice;
    }

    /** The chosen camera's name, "" until one is chosen. */
    public synchronized String getVideoDevice() {
        return videoDevice;
    }

    public synchronized void setVideoDevice(String videoDevice) {
        this.videoDevice = videoDevice == null ? "" : videoDevice;
    }

    public synchronized boolean isAudioEnabled() {
        return audioEnabled;
    }

    public synchronized void setAudioEnabled(boolean enabled) {
        this.audioEnabled = enabled;
    }

    public synchronized boolean isVideoEnabled() {
        return videoEnabled;
    }

    public synchronized void setVideoEnabled(boolean enabled) {
        this.videoEnabled = enabled;
    }

    public synchronized int getVideoQuality() {
        return videoQuality;
    }

    public synchronized void setVideoQuality(int quality) {
        this.videoQuality = quality;
    }
}

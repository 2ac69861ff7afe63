/*
 * Callbacks for changes to single entries of a call: removal, mute, a value such as the slider's
 * volume, names, selection, and entries that are added, change status or comment, or are removed.
 */
package qnext.peernode.video.ui;

/**
 * Receives what happens to the entries of a call.
 */
public interface ParticipantListener {

  void removeUser(int peerId);

  void toggleEntryMute(int peerId);

  void setEntryValue(int peerId, int newValue);

  void setEntryName(int peerId, String newName);

  void selectEntry(int peerId, boolean syncWithMedia);

  void addEntry(int peerId, String threadName);

  void setEntryStatus(int threadId, int entryStatus);

  void setEntryComment(int threadId, String comment);

  void removeEntry(int threadId);
}

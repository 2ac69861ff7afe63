package qnext.peernode.video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import qnext.peernode.video.protocol.MessageSender;
import qnext.peernode.video.protocol.ProtocolMessage;
import qnext.peernode.video.sink.ParticipantSink;
import qnext.peernode.video.ui.ParticipantListener;
import qnext.services.api.BroadcastNode;
import qnext.services.api.BroadcastNodeListener;

/**
 * Participants of a call. All changes lock the synchronized list itself, so the list and its
 * snapshot array change together. The snapshot is always replaced by a new array and never edited,
 * so a reader holding an old array keeps a stable view.
 */
public final class ParticipantList {
  // Actual list members, which can be added/removed as a transaction.
  private final List participants;
  // Copy of the list, which can be iterated over by other threads.
  private volatile Participant[] snapshot;

  /** Constructs a new Participant list. The list is empty by default. The list is thread-safe for
   * adds/removes, but not for iteration. To iterate, the snapshot array can be used (but just read,
   * never write.) */
  public ParticipantList ()
  {
    this.participants = Collections.synchronizedList(new ArrayList());
    this.snapshot = null;
  }

  /** Returns the number of participants in this list. */
  protected int size ()
  {
    return this.participants.size();
  }

  /** Clears all items from the list. */
  protected void reset ()
  {
    // Locking the list's own mutex makes the clear and the snapshot rebuild one step with respect
    // to add, remove and broadcast.
    synchronized(this.participants) {
      this.participants.clear();
      this.snapshot = buildSnapshot();
    }
  }

  /** Removes the specified Participant from the list. If the Participant is not present in the
   * list, this method has no effect. */
  protected void remove (Participant p)
  {
    synchronized(this.participants) {
      // Removal uses equals(). A participant that is not present leaves the list unchanged, but
      // the snapshot is still rebuilt.
      this.participants.remove(p);
      this.snapshot = buildSnapshot();
    }
  }

  /** Returns the member of the list at the specified index, or returns null if the index is out of
   * bounds. */
  protected Participant get (int index)
  {
    synchronized(this.participants) {
      // The bounds check and get() share one lock, so the size cannot change between them.
      if ((index < 0) || (index >= this.participants.size())) {
        return null;
      }
      return (Participant)this.participants.get(index);
    }
  }

  /** Returns an array containing the current list members. Do not write to this array directly. */
  protected Participant [] getSnapshot ()
  {
    // Unlocked read of the last published array. It is null until the first add, remove or reset.
    return this.snapshot;
  }

  /** Creates a new array holding the current list members. Callers hold the list lock. */
  private Participant [] buildSnapshot ()
  {
    // Callers hold the lock, so the size cannot change before toArray() fills this exact array.
    Participant ms [] = new Participant [this.participants.size()];
    this.participants.toArray(ms);
    return ms;
  }

  /** Broadcasts the specified protocol message to all participants in the list. */
  protected void broadcast (ProtocolMessage pm)
  {
    synchronized(this.participants) {
      // The lock is held for the whole loop, so membership cannot change partway through a
      // broadcast.
      for (int i = 0; i < this.snapshot.length; i++) {
        MessageSender.send(this.snapshot[i].getNode(), pm);
      }
    }
  }

  /** Broadcasts the specified protocol message to all participants in the list except for the
   * parameter Participant. */
  protected void broadcastExcept (ProtocolMessage pm, BroadcastNode exceptMe)
  {
    synchronized(this.participants) {
      for (int i = 0; i < this.snapshot.length; i++) {
        // Exclusion compares thread IDs, not objects, so every participant whose node has
        // exceptMe's ID is skipped.
        if (this.snapshot[i].getNode().getActiveThreadID() != exceptMe.getActiveThreadID()) {
          MessageSender.send(this.snapshot[i].getNode(), pm);
        }
      }
    }
  }

  /** Sends "subscriber added" messages (type 10) to all participants with all other properties
   * defined. A message reflecting each user in the list sends to each other user (including the
   * participant.) */
  protected void announceJoin (BroadcastNode justJoined, int levelID)
  {
    // broadcast() takes the same lock again. Java monitors are reentrant, so this nesting is
    // allowed.
    synchronized(this.participants) {
      // Two passes. With A, B and joiner C already listed, A, B and C each get "C added". Then C
      // alone gets "A added" and "B added", never one about itself.
      broadcast(new ProtocolMessage(10, true, levelID,
                                    justJoined.getActiveThreadID(), 0, justJoined.getActiveThreadName()));

      for (int i = 0; i < this.snapshot.length; i++) {
        if (this.snapshot[i].getThreadId() != justJoined.getActiveThreadID()) {
          MessageSender.send(justJoined, new ProtocolMessage(10,
                                                               true, levelID, this.snapshot[i].getThreadId(), 0, this.snapshot[i].getNode().getActiveThreadName()));
        }
      }
    }
  }

  /** Sends the status of every other participant (type 13) to the given node. */
  protected void sendStatusToOthers (BroadcastNode justJoined, int levelID)
  {
    synchronized(this.participants) {
      for (int i = 0; i < this.snapshot.length; i++) {
        if (this.snapshot[i].getThreadId() != justJoined.getActiveThreadID()) {
          // A stored status of 1 or 2 is reported as 6, and any other status as 5. It is sent as
          // text.
          int status = (this.snapshot[i].getStatus() != 2) &&
            (this.snapshot[i].getStatus() != 1) ?
            5 : 6;
          MessageSender.send(justJoined, new ProtocolMessage(13,
                                                               true, levelID, this.snapshot[i].getThreadId(), 0, String.valueOf(status)));
        }
      }
    }
  }

  /** Sends a status update message to all participants rather than specific users within the conference. */
  protected void sendStatusChange (BroadcastNode caller, int levelID, int status)
  {
    synchronized(this.participants) {
      broadcast(new ProtocolMessage(13, true, levelID,
                                    caller.getActiveThreadID(), 0, String.valueOf(status)));
    }
  }

  /** Sends a status update message to all participants except the caller. */
  protected void sendStatusChangeTo (BroadcastNode caller, int levelID, int status)
  {
    synchronized(this.participants) {
      broadcastExcept(new ProtocolMessage(13, true, levelID,
                                          caller.getActiveThreadID(), 0, String.valueOf(status)),
                      caller);
    }
  }

  /** Returns the Participant with the specified thread ID, or returns NULL if no such Participant
   * is in the list. */
  public Participant findByThreadId (int tID)
  {
    Participant p = null;
    synchronized(this.participants) {
      for (int i = 0; i < this.participants.size(); i++) {
        p = (Participant)this.participants.get(i);
        if (p.getThreadId() == tID) {
          return p;
        }
      }
    }
    return null;
  }

  /** Adds a participant to the conference. */
  protected boolean addRemoteParticipant (int peerID, int perfID, BroadcastNode accessNode,
                                          EntryListener entryL, boolean moving,
                                          BroadcastNodeListener nodeL, ParticipantListener pListener)
  {
    synchronized(this.participants) {
      // A thread ID that is already listed is refused, and the method returns false. The check
      // and the add share one lock.
      if (null != findByThreadId(peerID)) {
        return false;
      }
      // New participants are appended, so snapshot order is join order.
      this.participants.add(new RemoteParticipant(peerID, perfID, accessNode, entryL,
                                                  moving, nodeL, pListener));
      this.snapshot = buildSnapshot();      
    }
    return true;
  }

  /** Adds the Client pseudo-participant to the conference. */
  protected boolean addLocalParticipant (int peerID, BroadcastNode accessNode,
                                         EntryListener entryL, BroadcastNodeListener nodeL,
                                         ParticipantSink sink)
  {
    synchronized(this.participants) {
      if (null != findByThreadId(peerID)) {
        return false;
      }
      // The local participant is given a reference to this list.
      this.participants.add(new LocalParticipant(peerID, accessNode, entryL, this, nodeL, sink));
      this.snapshot = buildSnapshot();      
    }
    return true;
  }
}

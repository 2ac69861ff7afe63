package qnext.peernode.video;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import qnext.peernode.video.protocol.MessageSender;

/**
 * Subscriber entries keyed by thread ID. Each entry starts disabled with level -1.
 */
public final class SubscriberList {
  // Actual list members, which can be added/removed as a transaction.
  private final List entries;

  public SubscriberList ()
  {
    this.entries = Collections.synchronizedList(new ArrayList());
  }

  protected void removeAllEntries (final EntryListener l)
  {
    // On the EDT the work is resubmitted to the MessageSender executor and this call returns
    // before it runs. Off the EDT it runs inline. An EDT caller cannot assume the list is empty on
    // return.
    if (SwingUtilities.isEventDispatchThread()) {
      // Queue this work on the protocol executor so it does not run on the EDT.
      MessageSender.getExecutor().execute(new Runnable() {
        @Override
        public void run() {
          removeAllEntries(l);
        }
      });
    } else {
      // The lock covers both the notifications and the clear. The list always ends empty, after
      // entryRemoved is called once per entry.
      synchronized(this.entries) {
        for (int i = 0; i < size(); i++) {
          Entry s = entryAt(i);
          if (s != null) {
            l.entryRemoved(s.getThreadId());
          }
        }
        clear();
      }
    }
  }

  /** Returns the number of participants in this list. */
  protected int size ()
  {
    return this.entries.size();
  }

  /** Returns the member of the list at the specified index. */
  protected Entry entryAt (int index)
  {
    // There is no bounds check, so an out-of-range index throws IndexOutOfBoundsException.
    return (Entry)this.entries.get(index);
  }

  protected Entry findEntry (int threadId)
  {
    synchronized(this.entries) {
      Entry s = null;
      for (int i = 0; i < this.entries.size(); i++) {
        s = (Entry)this.entries.get(i);
        if (s.threadId == threadId) {
          return s;
        }
      }
    }
    return null;
  }

  protected void addEntry (int threadId)
  {
    // Duplicate IDs are not checked, and lookups return the first match.
    this.entries.add(new Entry(threadId));
  }

  protected void clear ()
  {
    this.entries.clear();
  }

  protected Entry[] toArray ()
  {
    synchronized(this.entries) {
      Entry a[] = new Entry[this.entries.size()];
      this.entries.toArray(a);
      return a;
    }
  }

  /**
   * Returns the first entry on the given level, or 0 when none is on it.
   */
  protected int getThreadIdFor (int level)
  {
    synchronized(this.entries) {
      Entry s = null;
      for (int i = 0; i < this.entries.size(); i++) {
        s = (Entry)this.entries.get(i);
        if (s.level == level) {
          return s.threadId;
        }
      }
    }
    return 0;
  }

  protected void setLevel (int threadId, int level)
  {
    synchronized(this.entries) {
      // findEntry takes the same lock again, which is allowed because monitors are reentrant.
      Entry s = findEntry(threadId);
      if (s != null) {
        s.level = level;
      }
    }
  }

  protected int getLevelOf (int threadId)
  {
    synchronized(this.entries) {
      Entry s = findEntry(threadId);
      // An unknown thread gets -1, the same value as an entry with no level.
      return (s != null) ? s.level : -1;
    }
  }

  protected void setEnabled (int threadId, boolean enabled)
  {
    synchronized(this.entries) {
      Entry s = findEntry(threadId);
      if (s != null) {
        s.enabled = enabled;
      }
    }
  }

  protected boolean isEnabledFor (int threadId)
  {
    synchronized(this.entries) {
      Entry s = findEntry(threadId);
      return (s != null) && (s.enabled);
    }
  }

  /**
   * An empty list counts as all enabled.
   */
  protected boolean allEnabled ()
  {
    synchronized(this.entries) {
      for (int i = 0; i < this.entries.size(); i++) {
        if (! ((Entry)this.entries.get(i)).isEnabled()) {
          return false;
        }
      }
    }
    return true;
  }

  /** This class represents a subscriber entry on the list. It has an ID, enabled state, and the
   * level info. */
  protected class Entry {
    private boolean enabled;
    private int threadId;
    private int level;

    private Entry (int threadId)
    {
      this.enabled = false;
      this.threadId = threadId;
      this.level = -1;
    }

    /** Returns the ID of the subscriber represented by this entry. */
    protected int getThreadId ()
    {
      return this.threadId;
    }

    /** Returns TRUE if this subscriber is currently enabled . */
    protected boolean isEnabled ()
    {
      return this.enabled;
    }

    /** Returns the level this subscriber is active on, or returns -1. */
    protected int getLevel ()
    {
      return this.level;
    }
  }
}

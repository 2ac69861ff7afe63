// Stand-in for the host client: the plug-in API of one messenger client. The clients made in one
// JVM are linked to each other by thread id.
package qnext.services.api;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

public class PeerMenuAPI {

  private static final Map CLIENTS = new HashMap();

  public final SkinAPI skin;
  final String name;
  private final int threadId;
  private BroadcastNodeListener listener;

  public PeerMenuAPI(int threadId, String name) {
    this.threadId = threadId;
    this.name = name;
    this.skin = new SkinAPI(new JFrame(name));
    synchronized (CLIENTS) {
      CLIENTS.put(Integer.valueOf(threadId), this);
    }
  }

  public int getClientThreadID() {
    return threadId;
  }

  /** Returns this client's connection to the given client, or null when there is none. */
  public BroadcastNode getNode(int threadId) {
    PeerMenuAPI peer;
    synchronized (CLIENTS) {
      peer = (PeerMenuAPI) CLIENTS.get(Integer.valueOf(threadId));
    }
    return peer == null ? null : new BroadcastNode(this, peer);
  }

  /** Loads a plug-in: every message this client receives goes to the listener. */
  public void setListener(BroadcastNodeListener listener) {
    this.listener = listener;
  }

  void receive(BroadcastNode from, Object message) {
    if (listener != null) {
      listener.messageReceived(from, message);
    }
  }
}

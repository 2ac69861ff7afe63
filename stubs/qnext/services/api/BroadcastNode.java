// Stand-in for the host client: the connection from one client to another (or to itself).
package qnext.services.api;

public class BroadcastNode {

  private final PeerMenuAPI from;
  private final PeerMenuAPI to;

  BroadcastNode(PeerMenuAPI from, PeerMenuAPI to) {
    this.from = from;
    this.to = to;
  }

  public int getActiveThreadID() {
    return to.getClientThreadID();
  }

  public String getActiveThreadName() {
    return to.name;
  }

  /** Hands the message to the far client, with the node that stands for the sender there. */
  public void send(Object message) {
    to.receive(new BroadcastNode(to, from), message);
  }
}

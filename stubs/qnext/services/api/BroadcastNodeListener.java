// Stand-in for the host client: what a plug-in implements to receive messages.
package qnext.services.api;

public interface BroadcastNodeListener {

  void messageReceived(BroadcastNode from, Object message);
}

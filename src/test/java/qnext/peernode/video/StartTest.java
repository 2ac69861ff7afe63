/*
 * Tests starting calls the way the host client does, through VideoNode.perform with a command and
 * a node number, and inviting a contact by dropping text on the call list's drop target. The
 * checks cover the session's host flag, bobNode's control status, the window rows and titles, and
 * the ConnectRequests collected in carolGot.
 */
package qnext.peernode.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;

import org.junit.Test;

import qnext.peernode.video.protocol.ConnectRequest;

/** The plug-in as the host client starts it: VideoNode's perform and the drop target. */
public class StartTest extends CallTestBase {

  @Test
  public void performShowsTheWindowThenInvites() throws Exception {
    // A chat command must not make aliceNode host and must not reach bobNode.
    aliceNode.perform("perform.chat", 2);
    settle();
    assertFalse(ctx(aliceNode).getSession().isHost());
    assertEquals(0, ctx(bobNode).getControls().getStatus());

    aliceNode.perform("perform.video", 2);
    String tiles = shown(aliceNode);
    assertTrue(tiles, tiles.startsWith("Alice") && tiles.contains("|Bob Calling"));
    assertEquals("Video conference", frame(aliceNode).getTitle());
    assertEquals("Video conference", frame(bobNode).getTitle());
    assertEquals(100, ctx(bobNode).getControls().getStatus());

    // Once a video call runs, an audio invite to node 3 must carry conference mode 2, while
    // bobNode, not being host, must send node 3 nothing.
    aliceNode.perform("perform.audio", 3);
    settle();
    assertEquals(2, ((ConnectRequest) carolGot.get(0)).getConferenceMode());
    carolGot.clear();
    bobNode.perform("perform.video", 3);
    settle();
    assertTrue(carolGot.isEmpty());
    assertFalse(ctx(bobNode).getSession().isHost());
  }

  @Test
  public void droppedContactIsInvited() throws Exception {
    aliceNode.perform("perform.audio", 2);
    settle();
    DropTarget target = list(aliceNode).getDropTarget();
    // Only text beginning with 3 leads to a ConnectRequest in carolGot; plain "Carol" is ignored.
    drop(target, "Carol");
    settle();
    assertTrue(carolGot.isEmpty());
    drop(target, "3 Carol");
    settle();
    assertEquals(1, ((ConnectRequest) carolGot.get(0)).getConferenceMode());
  }

  /**
   * The event overrides getTransferable to hand over a StringSelection, so the list's drop
   * listener runs without a real drag; DropTarget.drop passes the event to that listener.
   */
  static void drop(DropTarget target, String text) {
    target.drop(new DropTargetDropEvent(target.getDropTargetContext(), new Point(),
        DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
      public Transferable getTransferable() {
        return new StringSelection(text);
      }
    });
  }
}

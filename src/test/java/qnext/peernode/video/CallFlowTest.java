/*
 * Drives whole calls between three clients in one process, with Alice and Bob running VideoNode
 * and Carol only recording what reaches her. Each test checks the windows' lists, status lines and
 * control status values, and the message types each side received. Calls start with perform on a
 * node and are answered, declined or ended by clicking skin buttons. ProtocolMessage,
 * ConnectRequest and ProtocolInbound objects built in the test are sent through Carol's or Alice's
 * nodes to exercise relaying and level checks. Most checks call settle or shown first, because
 * messages pass through the sender's executor and the views update on the event thread.
 */
package qnext.peernode.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import qnext.peernode.video.protocol.ConnectRequest;
import qnext.peernode.video.protocol.ProtocolInbound;
import qnext.peernode.video.protocol.ProtocolMessage;
import qnext.peernode.video.ui.CallFrame;
import qnext.services.api.BroadcastNode;

/** Calls and conference messages between clients, through VideoNode and MessageHandler. */
public class CallFlowTest extends CallTestBase {

  @Test
  public void calleeRingsThenAutoAnswerTakesTheCall() throws Exception {
    // Alice invites Bob, thread 2: Bob's window opens listing both users, with the call still
    // pending, and Alice has received a message of type 3.
    aliceNode.perform("perform.audio", 2);
    CallContext b = ctx(bobNode);
    assertEquals("Bob Double-click to add a comment In the conference|"
        + "Alice Double-click to add a comment In the conference|", shown(bobNode));
    // Bob's controls read 100 while the call waits.
    assertEquals(100, b.getControls().getStatus());
    assertEquals("Audio conference", frame(bobNode).getTitle());
    assertTrue(frame(bobNode).isVisible());
    assertTrue(b.getStatusView().hasPendingCall());
    assertTrue(types(aliceGot).contains("3 "));

    // Alice's call button ends the attempt and Bob's controls drop to 0; with auto-answer on, the
    // second invitation is taken without a click, so both sides read 6 and nothing is left
    // pending.
    click(aliceNode, "Call");
    assertEquals(0, b.getControls().getStatus());
    b.getState().setAutoAnswer(true);
    aliceNode.perform("perform.audio", 2);
    settle();
    assertEquals(6, b.getControls().getStatus());
    assertEquals(6, ctx(aliceNode).getControls().getStatus());
    assertFalse(b.getStatusView().hasPendingCall());
  }

  @Test
  public void busyLineAndDoNotDisturbRefuseTheCall() throws Exception {
    // With the line marked busy, Bob never joins Alice's list and her status line reads
    // Unavailable; do-not-disturb refuses with a type 2 message instead of type 1, and Bob's
    // window stays hidden.
    LineStatus.setBusy(true);
    aliceNode.perform("perform.audio", 2);
    assertFalse(shown(aliceNode).contains("Bob"));
    assertEquals("Unavailable", texts(find(aliceNode, "Status")));
    assertTrue(types(aliceGot).contains("1 "));
    LineStatus.setBusy(false);
    ctx(bobNode).getState().setDoNotDisturb(true);
    aliceNode.perform("perform.audio", 2);
    assertFalse(shown(aliceNode).contains("Bob"));
    assertTrue(types(aliceGot).contains("2 "));
    assertFalse(frame(bobNode).isVisible());
  }

  @Test
  public void crossingCallIsDeclinedThenEnded() throws Exception {
    // Bob invites Carol, and Carol then sends a ConnectRequest through her node 2; Carol receives
    // types 6 and then 7, and Bob's controls return to 0.
    bobNode.perform("perform.audio", 3);
    settle();
    carolGot.clear();
    carol.getNode(2).send(new ConnectRequest(99, 1));
    settle();
    assertEquals("6 7 ", types(carolGot));
    assertEquals(0, ctx(bobNode).getControls().getStatus());
  }

  @Test
  public void answerThenGuestLeavesThenHostEnds() throws Exception {
    aliceCallsAndBobAnswers("perform.audio");
    assertEquals("Alice Double-click to add a comment|Bob Double-click to add a comment|", shown(aliceNode));
    assertEquals("Bob Double-click to add a comment|Alice Double-click to add a comment|", shown(bobNode));
    assertEquals(6, ctx(aliceNode).getControls().getStatus());
    assertEquals(6, ctx(bobNode).getControls().getStatus());

    // Bob, the guest, hangs up: Alice's list drops him, and his own window keeps only his row,
    // marked Not connected.
    click(bobNode, "Call");
    assertEquals(0, ctx(bobNode).getControls().getStatus());
    assertEquals("Alice Double-click to add a comment|", shown(aliceNode));
    assertEquals("Bob Double-click to add a comment Not connected|", shown(bobNode));

    // Alice still hosts: Bob is invited again and answers, then Alice ends the call.
    aliceCallsAndBobAnswers("perform.audio");
    // Ending the call takes the host role from Alice, and both sides return to 0.
    click(aliceNode, "Call");
    assertFalse(ctx(aliceNode).getSession().isHost());
    assertEquals(0, ctx(aliceNode).getControls().getStatus());
    assertEquals(0, ctx(bobNode).getControls().getStatus());
    assertEquals("Not connected", texts(find(bobNode, "Status")));
    assertEquals("Alice Double-click to add a comment Not connected|", shown(aliceNode));
  }

  @Test
  public void closingTheRingingWindowDeclines() throws Exception {
    aliceNode.perform("perform.audio", 2);
    settle();
    CallFrame f = frame(bobNode);
    // Closing the frame fires windowClosing, which CallFrame turns into terminateCall; on the
    // ringing side this declines, so Alice sees Bob as Declined and receives a type 6 message.
    onEdt(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
    assertTrue(shown(aliceNode).contains("Bob Double-click to add a comment Declined"));
    assertTrue(types(aliceGot).contains("6 "));
    assertFalse(f.isVisible());
  }

  @Test
  public void hostRelaysStatusesAndCommentsToEveryList() throws Exception {
    aliceCallsAndBobAnswers("perform.audio");
    aliceNode.perform("perform.audio", 3);
    settle();
    // Messages carry the host session's level id; the relay checks send at that level and at one
    // above it.
    int level = aliceLevel();
    BroadcastNode toHost = carol.getNode(1);
    // Carol's type 5 at the session level shows her as No answer in Bob's list; a type 6 one level
    // off changes nothing, while the same type at the right level shows Declined.
    toHost.send(new ProtocolMessage(5, false, level));
    assertTrue(shown(bobNode).contains("Carol Double-click to add a comment No answer"));
    toHost.send(new ProtocolMessage(6, false, level + 1));
    assertTrue(shown(bobNode).contains("No answer"));
    toHost.send(new ProtocolMessage(6, false, level));
    assertTrue(shown(bobNode).contains("Carol Double-click to add a comment Declined"));

    aliceGot.clear();
    // A type 12 comment from Carol reaches both lists.
    toHost.send(new ProtocolMessage(12, false, level, 3, 0, "On the road"));
    assertTrue(shown(bobNode).contains("Carol On the road"));
    assertTrue(shown(aliceNode).contains("Carol On the road"));
    // Carol's comment, then the host's own echo, which ends there.
    assertEquals("12 12 ", types(aliceGot));

    // A type 7 at the session level removes Carol from both lists.
    toHost.send(new ProtocolMessage(7, false, level));
    assertFalse(shown(bobNode).contains("Carol"));
    assertFalse(shown(aliceNode).contains("Carol"));
  }

  @Test
  public void guestTakesStatusFromAnyLevelAndDropsTheIdentifiedMembersAtTheEnd() throws Exception {
    aliceCallsAndBobAnswers("perform.audio");
    int level = aliceLevel();
    BroadcastNode fromHost = alice.getNode(2);
    // As a guest, Bob accepts a type 13 status five levels above the session's; the text away
    // leaves the list as it was, while 3 shows Alice as No answer.
    fromHost.send(new ProtocolMessage(13, true, level + 5, 1, 0, "away"));
    assertEquals("Bob Double-click to add a comment|Alice Double-click to add a comment|", shown(bobNode));
    fromHost.send(new ProtocolMessage(13, true, level + 5, 1, 0, "3"));
    assertTrue(shown(bobNode).contains("Alice Double-click to add a comment No answer"));

    // Inviting Carol identifies her to Bob, and Alice and Bob to her.
    aliceNode.perform("perform.audio", 3);
    settle();
    // Carol's last three messages are two of type 8 and then one of type 9.
    assertTrue(types(carolGot).endsWith("8 8 9 "));
    // Reads Bob's subscriber list by reflection, to check that both Alice (1) and Carol (3) were
    // recorded at the session level.
    SubscriberList streams = (SubscriberList) field(ctx(bobNode).getControls().getRemoteParticipant(), "subscribers");
    assertEquals(level, streams.getLevelOf(1));
    assertEquals(level, streams.getLevelOf(3));
    // A type 1 from Carol leaves her out of Bob's list, with streams enabled for Alice but not for
    // her.
    carol.getNode(1).send(new ProtocolMessage(1, false, level));
    assertFalse(shown(bobNode).contains("Carol"));
    assertTrue(streams.isEnabledFor(1) && !streams.isEnabledFor(3));

    // When Alice ends the call, Bob's list keeps only his own row, marked Not connected.
    click(aliceNode, "Call");
    assertEquals("Bob Double-click to add a comment Not connected|", shown(bobNode));
  }

  @Test
  public void hostWithNoAnswerEndsItsCallToTakeAnIncomingOne() throws Exception {
    // Bob first hosts an unanswered call to Carol; answering Alice ends it, so Carol receives only
    // type 7 and Bob becomes a guest.
    bobNode.perform("perform.audio", 3);
    settle();
    carolGot.clear();
    aliceCallsAndBobAnswers("perform.audio");
    assertEquals("7 ", types(carolGot));
    assertFalse(ctx(bobNode).getSession().isHost());
    assertEquals("Bob Double-click to add a comment|Alice Double-click to add a comment|", shown(bobNode));
    // A comment set through Bob's status view shows in Alice's list, and it stays on Bob's own row
    // after the call ends.
    ctx(bobNode).getStatusView().setEntryName(2, "Here");
    assertTrue(shown(aliceNode).contains("Bob Here"));

    click(aliceNode, "Call");
    assertEquals(0, ctx(bobNode).getControls().getStatus());
    assertEquals("Bob Here Not connected|", shown(bobNode));
  }

  @Test
  public void aThreadIdAddedFromTwoThreadsAtOnceIsListedOnce() throws Exception {
    BroadcastNode node = alice.getNode(2);
    // Runs 20000 rounds to make the two adds overlap: in each round, the remote and local adds for
    // thread id 2 start together on two threads, and the list must end with one entry.
    for (int round = 0; round < 20000; round++) {
      ParticipantList list = new ParticipantList();
      AtomicInteger ready = new AtomicInteger();
      Runnable startTogether = () -> {
        // Each side counts itself in and yields until both have, so neither add starts well ahead
        // of the other.
        for (ready.incrementAndGet(); ready.get() < 2; ) {
          Thread.yield();
        }
      };
      Thread other = new Thread(() -> {
        startTogether.run();
        list.addLocalParticipant(2, node, null, null, null);
      });
      other.start();
      startTogether.run();
      list.addRemoteParticipant(2, 0, node, null, false, null, null);
      other.join();
      assertEquals(1, list.size());
    }
  }

  @Test
  public void levelUpdateGoesOnToTheOthers() throws Exception {
    aliceNode.perform("perform.audio", 3);
    settle();
    carolGot.clear();
    // A ProtocolInbound one level above Alice's is not passed on to Carol; one at her level is
    // passed on exactly once.
    alice.getNode(1).send(new ProtocolInbound(aliceLevel() + 1, 1, 9));
    settle();
    assertTrue(carolGot.isEmpty());
    alice.getNode(1).send(new ProtocolInbound(aliceLevel(), 1, 9));
    settle();
    assertEquals(1, carolGot.size());
    assertTrue(carolGot.get(0) instanceof ProtocolInbound);
  }
}

/*
 * Sets up three PeerMenuAPI clients before each test, gives Alice and Bob VideoNodes, and records
 * what Alice and Carol receive. It also provides helpers to wait for pending work, find skin
 * components, click buttons and read lists back as text. Alice's listener records each message
 * before handing it to her node, while Bob's node is his listener directly. The helpers reach a
 * node's context, its status view's window and other private state by reflection; after each test,
 * pending work is settled and every frame is disposed.
 */
package qnext.peernode.video;

import com.qnext.skin.SkinWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

import qnext.peernode.video.protocol.MessageSender;
import qnext.peernode.video.protocol.ProtocolMessage;
import qnext.peernode.video.ui.CallFrame;
import qnext.services.api.PeerMenuAPI;

/** Three stand-in clients in one JVM: Alice and Bob with the plug-in loaded, Carol only recording. */
public abstract class CallTestBase {

  protected PeerMenuAPI alice, bob, carol;
  protected VideoNode aliceNode, bobNode;
  /**
   * Synchronized Vector lists, because the listeners add to them while the tests read and clear
   * them.
   */
  protected final List aliceGot = new Vector(), carolGot = new Vector();

  @Before
  public void clients() {
    // The busy flag is static, so it is reset before each test.
    LineStatus.setBusy(false);
    alice = new PeerMenuAPI(1, "Alice");
    bob = new PeerMenuAPI(2, "Bob");
    carol = new PeerMenuAPI(3, "Carol");
    aliceNode = new VideoNode(alice);
    bobNode = new VideoNode(bob);
    alice.setListener((from, m) -> { aliceGot.add(m); aliceNode.messageReceived(from, m); });
    bob.setListener(bobNode);
    carol.setListener((from, m) -> carolGot.add(m));
  }

  @After
  public void closeWindows() throws Exception {
    settle();
    for (Frame f : Frame.getFrames()) {
      f.dispose();
    }
  }

  /** Waits until the messages and the event thread are done. */
  static void settle() throws Exception {
    // Six rounds of an empty task on the message executor, each followed by an empty event-thread
    // task, let chains of messages and the UI updates they cause run to completion; a chain
    // needing more rounds would not be waited for.
    for (int i = 0; i < 6; i++) {
      MessageSender.getExecutor().submit(() -> { }).get();
      SwingUtilities.invokeAndWait(() -> { });
    }
  }

  static void onEdt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  static Object field(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  static CallContext ctx(VideoNode n) throws Exception {
    return (CallContext) field(n, "context");
  }

  static CallFrame frame(VideoNode n) throws Exception {
    // The status view keeps its CallFrame in a field named window.
    return (CallFrame) field(ctx(n).getStatusView(), "window");
  }

  static Component find(VideoNode n, String id) throws Exception {
    return (Component) ((SkinWindow) frame(n).getContentPane()).findComponent("Conference." + id, Object.class);
  }

  static void click(VideoNode n, String id) throws Exception {
    AbstractButton b = (AbstractButton) find(n, id);
    // Clicked on the event thread, then settled so the caller sees the effects.
    onEdt(() -> b.doClick());
    settle();
  }

  static JList list(VideoNode n) throws Exception {
    return (JList) ((JScrollPane) ((Container) find(n, "Panel.Session")).getComponent(0)).getViewport().getView();
  }

  /** The rows of the audio list, or the video tiles, as the window shows them. */
  static String shown(VideoNode n) throws Exception {
    settle();
    StringBuilder b = new StringBuilder();
    Container session = (Container) find(n, "Panel.Session");
    onEdt(() -> {
      // The audio view holds a JScrollPane with a JList, whose rows are read through its cell
      // renderer; otherwise each child of the session panel is a video tile.
      if (session.getComponentCount() > 0 && session.getComponent(0) instanceof JScrollPane) {
        JList l = (JList) ((JScrollPane) session.getComponent(0)).getViewport().getView();
        for (int i = 0; i < l.getModel().getSize(); i++) {
          b.append(texts(l.getCellRenderer().getListCellRendererComponent(l, l.getModel().getElementAt(i), i, false, false))).append('|');
        }
      } else {
        for (Component tile : session.getComponents()) {
          b.append(texts(tile)).append('|');
        }
      }
    });
    return b.toString();
  }

  static String texts(Component c) {
    // A component's own JLabel or JTextField text comes first, then its children's texts, joined
    // by single spaces with empty ones skipped; for example, a tile with the labels Bob, an icon
    // and Declined gives Bob Declined.
    String s = c instanceof JLabel ? ((JLabel) c).getText() : c instanceof JTextField ? ((JTextField) c).getText() : "";
    s = s == null ? "" : s.trim();
    for (Component k : ((Container) c).getComponents()) {
      String t = texts(k);
      s = t.isEmpty() ? s : s.isEmpty() ? t : s + " " + t;
    }
    return s;
  }

  static String types(List messages) {
    StringBuilder b = new StringBuilder();
    // toArray copies the Vector under its lock, so messages added during the loop cannot disturb
    // it.
    for (Object m : messages.toArray()) {
      b.append(((ProtocolMessage) m).getType()).append(' ');
    }
    return b.toString();
  }

  void aliceCallsAndBobAnswers(String action) throws Exception {
    // Alice invites Bob, the work settles, and Bob accepts with his call button.
    aliceNode.perform(action, 2);
    settle();
    click(bobNode, "Call");
  }

  int aliceLevel() throws Exception {
    return ctx(aliceNode).getSession().getLevelId();
  }
}

/*
 * Exercises the call window through CallWindowController and the Swing views it builds, on the
 * nodes the CallTestBase fixture provides. Each test drives the window one way, through controller
 * calls or through events sent to components looked up by id, and then checks the other side
 * (CallState or the components), so the binding is tested in both directions. The helpers edit and
 * editable serve the in-place comment test: edit opens a row's editor and submits text, and
 * editable finds the editor's text field.
 */
package qnext.peernode.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.junit.Test;

/** The call window, through CallWindowController and the real views. */
public class CallWindowTest extends CallTestBase {

  @Test
  public void showViewPicksTheWindowAndRaisesTheSameMode() throws Exception {
    CallWindowController c = ctx(aliceNode).getStatusView();
    // Mode 1 is shown first so that its content pane can be kept for comparison; its list starts
    // with no rows.
    c.showView(1, aliceNode);
    Container audio = frame(aliceNode).getContentPane();
    assertEquals(0, list(aliceNode).getModel().getSize());
    // Showing the same mode again must reuse that content pane rather than build a new one, while
    // another mode must replace it.
    c.showView(1, aliceNode);
    assertSame(audio, frame(aliceNode).getContentPane());
    c.showView(2, aliceNode);
    assertNotSame(audio, frame(aliceNode).getContentPane());
    assertTrue(((Container) find(aliceNode, "Panel.Session")).getLayout() instanceof GridLayout);
    // After showWindow and setStatus(100), the frame, title and status label are read only after
    // settle; the test expects status 100 to read "Incoming call".
    c.showWindow();
    c.setStatus(100);
    settle();
    assertTrue(frame(aliceNode).isVisible());
    assertEquals("Video conference", frame(aliceNode).getTitle());
    assertEquals("Incoming call", ((JLabel) find(aliceNode, "Status")).getText());
  }

  @Test
  public void holdAndMuteFollowTheButtons() throws Exception {
    CallState s = ctx(aliceNode).getState();
    CallWindowController c = ctx(aliceNode).getStatusView();
    c.showView(1, aliceNode);
    c.showWindow();
    // A click must reach CallState, and a controller toggle must change both CallState and the
    // button's selection, so the steps alternate between the two sides.
    click(aliceNode, "Hold");
    assertTrue(s.isOnHold());
    c.toggleHold();
    assertFalse(s.isOnHold() || ((AbstractButton) find(aliceNode, "Hold")).isSelected());
    c.toggleMute();
    assertTrue(s.isMuted() && ((AbstractButton) find(aliceNode, "Mute")).isSelected());
    click(aliceNode, "Mute");
    assertFalse(s.isMuted());
  }

  @Test
  public void entriesShowOnTheListRows() throws Exception {
    CallWindowController c = ctx(aliceNode).getStatusView();
    c.showView(1, aliceNode);
    // Records index0 of each intervalAdded event; the expected "0 1 " means each addEntry adds one
    // row at the end, and the status and comment calls add none.
    StringBuilder added = new StringBuilder();
    list(aliceNode).getModel().addListDataListener(new ListDataListener() {
      public void intervalAdded(ListDataEvent e) {
        added.append(e.getIndex0()).append(' ');
      }
      public void intervalRemoved(ListDataEvent e) { }
      public void contentsChanged(ListDataEvent e) { }
    });
    c.addEntry(1, "Alice");
    c.addEntry(2, "Bob");
    c.setEntryStatus(1, 6);
    c.setEntryStatus(2, 5);
    c.setEntryComment(2, "Away");
    // In the expected rows, joined by '|', entry 1 has no comment and shows the prompt text, and
    // entry 2 shows its comment followed by "Calling" for status 5; status 6 adds no text to entry
    // 1.
    assertEquals("Alice Double-click to add a comment|Bob Away Calling|", shown(aliceNode));
    assertEquals("0 1 ", added.toString());
    c.removeEntry(2);
    assertEquals("Alice Double-click to add a comment|", shown(aliceNode));
  }

  @Test
  public void selectedUserGetsTheToolbar() throws Exception {
    aliceCallsAndBobAnswers("perform.audio");
    CallState s = ctx(aliceNode).getState();
    // The volume is set before any row is selected, so the slider must pick up 30 when row 1 is
    // selected.
    ctx(aliceNode).getStatusView().setEntryVolume(2, 30);
    JList l = list(aliceNode);
    onEdt(() -> l.setSelectedIndex(0));
    assertFalse(find(aliceNode, "Panel.UserControls").isVisible());
    onEdt(() -> l.setSelectedIndex(1));
    assertTrue(find(aliceNode, "Panel.UserControls").isVisible() && find(aliceNode, "RemoveUser").isEnabled());
    JSlider volume = (JSlider) find(aliceNode, "Volume");
    assertEquals(30, volume.getValue());

    // Muting entry 2 and then moving its slider must clear the mute and store the new volume.
    click(aliceNode, "MuteUser");
    assertTrue(s.isEntryMuted(2));
    onEdt(() -> volume.setValue(40));
    assertFalse(s.isEntryMuted(2));
    assertEquals(40, s.getVolume(2));
    // The test expects setEntryValue(2, 140) to leave entry 2's volume at 100.
    ctx(aliceNode).getStatusView().setEntryValue(2, 140);
    assertEquals(100, s.getVolume(2));
    click(aliceNode, "RemoveUser");
    assertEquals("Alice Double-click to add a comment|", shown(aliceNode));
    assertEquals(0, ctx(bobNode).getControls().getStatus());
  }

  @Test
  public void ownCommentIsEditedInPlace() throws Exception {
    aliceCallsAndBobAnswers("perform.audio");
    JList l = list(bobNode);
    // On bobNode's list, row 1 opens no editor while row 0 does; the edited comment must reach
    // both nodes.
    assertFalse(edit(l, 1, "Hi"));
    assertTrue(edit(l, 0, "Back soon"));
    assertTrue(shown(aliceNode).contains("Bob Back soon"));
    assertTrue(shown(bobNode).contains("Bob Back soon"));
    // Blank text still opens and submits the editor, but the earlier comment must stay on both
    // nodes.
    assertTrue(edit(l, 0, "  "));
    assertTrue(shown(aliceNode).contains("Bob Back soon"));
    assertTrue(shown(bobNode).contains("Bob Back soon"));
  }

  /** Double-clicks the row and, when an editor shows, enters the text. */
  static boolean edit(JList l, int row, String text) throws Exception {
    // A one-element array lets the lambda run by onEdt hand its result back to this method.
    boolean[] edited = {false};
    onEdt(() -> {
      Rectangle r = l.getCellBounds(row, row);
      // A synthetic double click (click count 2) at 100,20 inside the row's cell bounds,
      // dispatched straight to the list so that its own mouse listeners receive it.
      l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 100, r.y + 20, 2, false));
      JTextField field = editable(l);
      if (field != null) {
        field.setText(text);
        // postActionEvent fires the field's action listeners as Enter would, and that is how the
        // edit is submitted.
        field.postActionEvent();
        edited[0] = true;
      }
    });
    settle();
    return edited[0];
  }

  /**
   * Depth-first search of the component tree that returns the first editable JTextField, or null
   * when there is none; a non-editable field is still searched as a container.
   */
  static JTextField editable(Container c) {
    for (Component k : c.getComponents()) {
      if (k instanceof JTextField && ((JTextField) k).isEditable()) {
        return (JTextField) k;
      }
      JTextField f = k instanceof Container ? editable((Container) k) : null;
      if (f != null) {
        return f;
      }
    }
    return null;
  }

  @Test
  public void videoTilesTakeComponentsAndSelection() throws Exception {
    aliceCallsAndBobAnswers("perform.video");
    CallWindowController c = ctx(aliceNode).getStatusView();
    CallState s = ctx(aliceNode).getState();
    // Entry 2's tile must take the given JLabel, so its text "camera" shows after "Bob".
    assertTrue(c.setVideoComponent(new ComponentInfo(0, 2, false, -1, new JLabel("camera"))));
    assertTrue(shown(aliceNode).contains("|Bob camera"));
    // While CallState is muted, the info's 40 does not change entry 2: its volume reads 75 and the
    // entry is muted. Once unmuted, the same info sets 40 and clears the mute.
    s.setMuted(true);
    assertTrue(c.setVideoComponent(new ComponentInfo(0, 2, true, 40, null)));
    assertTrue(s.getVolume(2) == 75 && s.isEntryMuted(2));
    s.setMuted(false);
    c.setVideoComponent(new ComponentInfo(0, 2, true, 40, null));
    assertTrue(s.getVolume(2) == 40 && !s.isEntryMuted(2));
    // An info for entry 1 is refused, and entry 1's volume reads 75.
    assertFalse(c.setVideoComponent(new ComponentInfo(0, 1, true, 20, null)));
    assertEquals(75, s.getVolume(1));

    // After moveLocalVideo(1), Bob's tile comes first, so component 0 of the session panel is
    // Bob's. Pressing and clicking that tile must put Alice first again, show the user toolbar and
    // load entry 2's volume of 40 into the slider.
    c.moveLocalVideo(1);
    assertTrue(shown(aliceNode).startsWith("Bob"));
    Component bobTile = ((Container) find(aliceNode, "Panel.Session")).getComponent(0);
    onEdt(() -> {
      bobTile.dispatchEvent(new MouseEvent(bobTile, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, false));
      bobTile.dispatchEvent(new MouseEvent(bobTile, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
    });
    assertTrue(shown(aliceNode).startsWith("Alice"));
    assertTrue(find(aliceNode, "Panel.UserControls").isVisible());
    assertEquals(40, ((JSlider) find(aliceNode, "Volume")).getValue());

    AbstractButton toggle = (AbstractButton) find(aliceNode, "ShowLocal");
    // A lone MOUSE_CLICKED does not press the Swing button model, so the selection set just before
    // stays false and only the toggle's mouse listeners see the click; afterwards Alice's tile
    // must be gone.
    onEdt(() -> {
      toggle.setSelected(false);
      toggle.dispatchEvent(new MouseEvent(toggle, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
    });
    assertFalse(shown(aliceNode).contains("Alice"));
  }
}

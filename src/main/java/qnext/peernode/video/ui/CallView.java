/*
 * Builds a call window's content from the Conference skin frame, finds its session panel, volume
 * slider, show-local toggle and call button, and turns skin commands, slider moves and clicks into
 * calls on its VideoPanelListener. Updates coming from the call are handed to the participants
 * list, which a subclass assigns. loadPanels and setListener must both have run before the
 * controls are used, because their handlers call the listener and the list directly. While a call
 * waits, the call button flashes on a half-second Swing timer, and whether that timer is running
 * is what hasPendingCall reports.
 */
package qnext.peernode.video.ui;

import com.qnext.skin.InstanceButton;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.InstanceQuery;
import com.qnext.skin.InstanceSlider;
import com.qnext.skin.InstanceToggleButton;
import com.qnext.skin.SkinException;
import com.qnext.skin.SkinWindow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import qnext.peernode.video.CallState;
import qnext.peernode.video.ComponentInfo;
import qnext.peernode.video.VideoDropTarget;
import qnext.peernode.video.log.Logger;
import qnext.services.api.SkinAPI;

/**
 * A view of the call in the call window, built from the call window's skin file. It passes the
 * window's commands to its listener and shows what it is told on its user list.
 */
public abstract class CallView {

  /**
   * Prefix of every skin component id looked up in the window, as in Conference.Status.
   */
  static final String FRAME_ID = "Conference";
  private static final String RESOURCE_DIR = "qnext/peernode/video/resource";

  protected final SkinAPI skinProvider;
  protected final CallFrame frame;
  protected final CallState state;
  protected BaseUserList participants;
  protected InstancePanel sessionPanel;
  protected InstanceSlider volumeSlider;
  protected boolean host;
  /**
   * Last mode given to updateMode; setHostMode applies it again.
   */
  protected int callMode = 0;
  protected InstanceToggleButton toggleButton;
  protected int toggleId;
  protected VideoPanelListener listener;
  private SkinWindow window;
  private InstanceButton callButton;
  /**
   * Each 500 ms tick swaps the call button's foreground between red and null, the inherited
   * colour; as a Swing timer it fires on the event thread.
   */
  private final Timer flashTimer = new Timer(500, new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      callButton.setForeground(Color.RED.equals(callButton.getForeground()) ? null : Color.RED);
    }
  });

  protected CallView(SkinAPI skinProvider, CallFrame frame, CallState state, boolean host, int clientThreadId) {
    this.skinProvider = skinProvider;
    this.frame = frame;
    this.state = state;
    this.host = host;
  }

  /** Loads the call window's skin file into the frame and wires its commands. */
  protected void loadPanels(VideoDropTarget target) {
    // The skin extension is loaded only while the frame is still unknown to the skin, so later
    // windows reuse the first load.
    if (!skinProvider.getUtility().frameExists(FRAME_ID)) {
      skinProvider.loadSkinExtension(this, RESOURCE_DIR + "/Conference.xml", RESOURCE_DIR);
    }
    window = new SkinWindow(skinProvider.getSkin(), FRAME_ID);
    frame.setContentPane(window);
    window.setDropTarget(target);
    // A missing component is logged, and the try ends there, so that field and any found after it
    // stay unset.
    try {
      sessionPanel = (InstancePanel) findComponent("Panel.Session", InstancePanel.class);
      volumeSlider = (InstanceSlider) findComponent("Volume", InstanceSlider.class);
      toggleButton = (InstanceToggleButton) findComponent("ShowLocal", InstanceToggleButton.class);
      callButton = (InstanceButton) findComponent("Call", InstanceButton.class);
    } catch (SkinException e) {
      Logger.logException(12, "", e);
    }
    // The toggle's value is kept as the id that toggle clicks report to handleClick.
    toggleId = toggleButton.getValue();
    toggleButton.setSelected(state.isShowLocal());
    toggleButton.addMouseListener(new EventHandler());
    // Each slider move sets the value for whichever user the list reports as selected; in
    // VideoUserPanel that is -1 until a tile has been pressed.
    volumeSlider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        listener.setEntryValue(participants.getSelectedUserId(), volumeSlider.getValue());
      }
    });
    // Skin buttons report a command string; only these six are acted on, and any other command is
    // ignored.
    window.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if ("Hold".equals(command)) {
          listener.toggleHold();
        } else if ("Mute".equals(command)) {
          listener.toggleMute();
        } else if ("Call".equals(command)) {
          listener.hangUp();
        } else if ("Settings".equals(command)) {
          listener.showAudioVideoSettings();
        } else if ("RemoveUser".equals(command)) {
          // The listener removes the user first, and then the list is refreshed with no list text;
          // refreshList does nothing in this class.
          listener.removeUser(participants.getSelectedUserId());
          refreshList(null);
        } else if ("MuteUser".equals(command)) {
          listener.toggleEntryMute(participants.getSelectedUserId());
        }
      }
    });
    // The per-user toolbar starts hidden.
    setSkinState("ShowUserToolbar=false");
  }

  protected InstanceQuery findComponent(String id, Class type) throws SkinException {
    // Ids are looked up as Conference.<id>; a miss becomes a SkinException, so callers never get
    // null back from here.
    InstanceQuery c = window.findComponent(FRAME_ID + "." + id, type);
    if (c == null) {
      throw new SkinException("Cannot find skin component: " + id);
    }
    return c;
  }

  protected void setSkinState(String action) {
    skinProvider.getSkin().performStateAction(window, action);
  }

  protected void updateTitle() {
    frame.setTitle(getTitle());
  }

  public void setListener(VideoPanelListener listener) {
    this.listener = listener;
    frame.setListener(listener);
  }

  public void setHostMode(boolean host) {
    this.host = host;
    // Keeps the list's remove permission in step with host mode, then applies the current mode
    // again.
    participants.canRemoveUser = host;
    updateMode(callMode);
  }

  public void setStatus(int statusId) {
    // One status code drives three steps in order: the stored mode, the status line text from the
    // string table entry IDS_STATUS_CONF_<code>, and the local user's row.
    updateMode(statusId);
    updateStatus(statusId, VideoUser.getStatusText(statusId, skinProvider.getSkin()));
    updateState(statusId);
  }

  public void updateMode(int mode) {
    callMode = mode;
  }

  public void flashAnswerButton(boolean flash) {
    if (flash) {
      flashTimer.start();
    } else {
      flashTimer.stop();
      // Stopping also resets the colour, because the timer may stop on its red phase.
      callButton.setForeground(null);
    }
  }

  public boolean hasPendingCall() {
    return flashTimer.isRunning();
  }

  /** Shows the window, below the client's main window the first time. */
  public void showWindow() {
    updateTitle();
    // Size and position are set only while the frame is hidden, so a window the user has moved
    // keeps its place when shown again; it opens at getDefaultSize, flush under the bottom edge of
    // frame 0 with the left edges aligned.
    if (!frame.isVisible()) {
      JFrame main = skinProvider.getFrame(0);
      frame.setSize(getDefaultSize());
      frame.setLocation(main.getX(), main.getY() + main.getHeight());
    }
    frame.setVisible(true);
  }

  public void endCall(boolean close) {
    flashAnswerButton(false);
    // The user list is emptied at every call end, but the frame is hidden only when close is true.
    participants.releaseResources(close);
    if (close) {
      frame.setVisible(false);
    }
  }

  public CallFrame getWindow() {
    return frame;
  }

  public void setShowLocal(boolean showLocal) {
    // Flips the toggle only when it differs, so repeated calls with the same value change nothing.
    if (toggleButton.isSelected() != showLocal) {
      refreshController();
    }
  }

  public void addEntry(int peerId, String threadName) {
    participants.addUser(peerId, threadName);
  }

  public void setEntryStatus(int threadId, int status) {
    participants.setEntryStatus(threadId, status);
  }

  public void setEntryComment(int threadId, String comment) {
    participants.updateUserName(threadId, comment);
  }

  public void setEntryVolume(int threadId, int volume) {
    participants.setEntryVolume(threadId, volume);
  }

  public void setEntryMute(int threadId, boolean muted) {
    participants.setEntryMute(threadId, muted);
  }

  /** The entry leaves the view. */
  public void removeEntry(int threadId) {
    // An unknown id gives null, and removing null leaves the Vector as it is, although
    // VideoUserPanel still rebuilds its tiles.
    participants.refreshUser(participants.getUser(threadId));
  }

  public void setHold(boolean hold) {
    // Skin state actions take a name=value string, here Hold=true or Hold=false.
    setSkinState("Hold=" + hold);
  }

  public void setMute(boolean mute) {
    setSkinState("Mute=" + mute);
  }

  public void moveLocalVideo(int position) {
    participants.moveLocalVideo(position);
  }

  public boolean setVideoComponent(ComponentInfo info) {
    return participants.setVideoComponent(info);
  }

  public boolean handleClick(ComponentInfo info) {
    return participants.handleClick(info);
  }

  protected void refreshController() {
    toggleButton.setSelected(!toggleButton.isSelected());
  }

  protected void refreshList(String list) {
  }

  protected abstract String getTitle();

  protected abstract Dimension getDefaultSize();

  protected abstract String getImageKey();

  public abstract void updateStatus(int statusCode, String message);

  public abstract void updateState(int statusCode);

  /** A click on an entry or on the toggle goes to handleClick; an entry left unhandled is selected. */
  protected class EventHandler extends MouseAdapter {
    public void mouseClicked(MouseEvent e) {
      // A click on the toggle reports the toggle's value as its id and -1 as its second id; any
      // other click reports the selected user's id in both places.
      boolean toggle = e.getSource() == toggleButton;
      int id = toggle ? toggleId : participants.getSelectedUserId();
      // An entry click that handleClick does not consume goes to the listener as a selection; a
      // toggle click never does.
      if (!handleClick(new ComponentInfo(id, toggle ? -1 : id, !toggle, -1, null)) && !toggle) {
        listener.selectEntry(id, true);
      }
    }
  }
}

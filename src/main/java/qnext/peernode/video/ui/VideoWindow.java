/*
 * Builds the skinned video call window on top of CallView. The constructor loads the skin panels
 * and looks up the user-controls panel. It starts with the controller hidden, video shown and the
 * user controls hidden, and creates a VideoUserPanel as the participant view. Status and state
 * updates run on the Swing event thread and refresh the title afterwards. The toggle button's
 * selection is copied into the participants both when refreshController flips it and when a click
 * on the toggle passes through handleClick.
 */
package qnext.peernode.video.ui;

import com.qnext.skin.InstancePanel;
import com.qnext.skin.SkinException;

import java.awt.Dimension;

import javax.swing.SwingUtilities;

import qnext.peernode.video.CallState;
import qnext.peernode.video.ComponentInfo;
import qnext.peernode.video.VideoDropTarget;
import qnext.peernode.video.log.Logger;
import qnext.services.api.PeerMenuAPI;

/**
 * Handle the state of the standard user interface
 * components embedded in the video window.
 */
public final class VideoWindow extends CallView {

  private static final Dimension WINDOW_SIZE = new Dimension(382, 384);

  private static final String VIDEO_IMAGE_KEY = "Image.Video.Window";

  protected static final String VIDEO_TITLE_KEY = "IDS_TITLE_CONF_VIDEO";
  private static final String VIDEO_PANEL_KEY = "Panel.UserControls";
  private InstancePanel userControls;

  public VideoWindow(PeerMenuAPI api, CallFrame mainFrame, CallState state,
                     VideoDropTarget target, int mode, boolean host) {
    super(api.skin, mainFrame, state, host, api.getClientThreadID());
    loadPanels(target);
    setSkinState("Conference.Controller=false");
    setSkinState("Video=true");
    userControls.setVisible(false);
    mainFrame.setResizable(Logger.videoResizable);
    participants =
      new VideoUserPanel(mode, sessionPanel,
        userControls, api, new CallView.EventHandler(), this, host);
  }

  @Override
  protected void loadPanels(VideoDropTarget target) {
    super.loadPanels(target);
    try {
      // A missing panel, or one of the wrong type, is logged, and userControls stays unset.
      userControls = (InstancePanel) findComponent(VIDEO_PANEL_KEY, InstancePanel.class);
    }
    catch (SkinException e) {
      Logger.logException(12, "", e);
    }
  }

  public void updateStatus(final int statusCode, final String status) {
    // Off the event thread the update is deferred and checks again for a null participants; on the
    // event thread it runs at once.
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if (participants != null) {
            participants.updateStatus(statusCode, status);
            updateTitle();
          }
        }
      });
    }
    else {
      participants.updateStatus(statusCode, status);
      updateTitle();
    }
  }

  public void updateState(final int state) {
    // Always deferred, even on the event thread, so the update runs after the events already
    // queued.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (participants != null) {
          participants.updateState(state);
          updateTitle();
        }
      }
    });
  }

  @Override
  protected void refreshController() {
    // Flips the toggle first and then passes the new selection on; for example, a selected button
    // becomes unselected and the participants get false.
    toggleButton.setSelected(!toggleButton.isSelected());
    participants.setToggled(toggleButton.isSelected());
  }

  @Override
  public boolean handleClick(ComponentInfo info) {
    boolean handled = false;
    if (info != null) {
      handled = participants.handleClick(info);
      // The participants see the click first, and if it came from the toggle they also get its
      // current selection.
      if (info.getId() == toggleId) {
        participants.setToggled(toggleButton.isSelected());
      }
    }

    return handled;
  }

  int getMode() {
    // The mode is the toggle button's current value.
    return toggleButton.getValue();
  }

  @Override
  protected String getTitle() {
    return skinProvider.getSkin().findStringTableEntry(VIDEO_TITLE_KEY);
  }

  @Override
  protected Dimension getDefaultSize() {
    return WINDOW_SIZE;
  }

  @Override
  protected String getImageKey() {
    return VIDEO_IMAGE_KEY;
  }

}

/*
 * Builds the skinned audio-only call window on top of CallView. The constructor loads the skin
 * panels, sets the skin state to non-video and makes the frame resizable. It then creates a
 * VideoUserList as the participant list, wired to the session panel, the volume slider and a
 * CallView.EventHandler. Status and state updates go to that list first, and then the frame title
 * is set again from the skin string table.
 */
package qnext.peernode.video.ui;

import java.awt.Dimension;

import qnext.peernode.video.CallState;
import qnext.peernode.video.VideoDropTarget;
import qnext.services.api.PeerMenuAPI;

/**
 * The audio call window.
 */
public final class AudioWindow extends CallView {

  private static final Dimension AUDIO_WINDOW_SIZE = new Dimension(308, 280);

  private static final String AUDIO_IMAGE_KEY = "Image.Audio.Window";

  protected static final String AUDIO_TITLE_KEY = "IDS_TITLE_CONF_AUDIO";

  public AudioWindow(PeerMenuAPI api, CallFrame mainFrame, CallState state, VideoDropTarget target,
                     int mode, boolean host) {
    super(api.skin, mainFrame, state, host, api.getClientThreadID());
    loadPanels(target);
    setSkinState("Video=false");
    mainFrame.setResizable(true);
    participants =
      new VideoUserList(mode, sessionPanel, api,
        target, new CallView.EventHandler(), volumeSlider, this, host);
  }

  @Override
  protected void updateTitle() {
    frame.setTitle(getTitle());
  }

  public void updateStatus(int statusCode, String message) {
    participants.updateStatus(statusCode, message);
    updateTitle();
  }

  public void updateState(int statusCode) {
    participants.updateState(statusCode);
    updateTitle();
  }

  @Override
  protected void loadPanels(VideoDropTarget target) {
    super.loadPanels(target);
  }

  @Override
  protected void refreshList(String list) {
    ((VideoUserList) participants).removeSelected();
  }

  @Override
  public void updateMode(int mode) {
    super.updateMode(mode);
    // The host always sees the controller, and so does anyone when callMode is 4, 3 or 0; for
    // example, a non-host in mode 1 gets Conference.Controller=false.
    boolean showController = host || (callMode == 4) || (callMode == 3) || (callMode == 0);
    setSkinState("Conference.Controller=" + showController);
  }

  @Override
  protected String getTitle() {
    return skinProvider.getSkin().findStringTableEntry(AUDIO_TITLE_KEY);
  }

  @Override
  protected Dimension getDefaultSize() {
    return AUDIO_WINDOW_SIZE;
  }

  @Override
  protected String getImageKey() {
    return AUDIO_IMAGE_KEY;
  }
}

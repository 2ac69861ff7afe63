/*
 * Adds the window-wide commands (hold, mute, hang up, end call, settings) to the entry callbacks.
 */
package qnext.peernode.video.ui;

/**
 * Receives the call window's commands.
 */
public interface VideoPanelListener extends ParticipantListener {

  void toggleHold();

  void toggleMute();

  void hangUp();

  void terminateCall(boolean closeWindow);

  void showAudioVideoSettings();
}

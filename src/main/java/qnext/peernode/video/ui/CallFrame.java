package qnext.peernode.video.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

import qnext.services.api.PeerMenuAPI;

/**
 * The call window that the views are shown in. Closing it terminates the call.
 */
public class CallFrame extends JFrame {

  private VideoPanelListener listener;

  public CallFrame(PeerMenuAPI api) {
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        listener.terminateCall(true);
      }
    });
  }

  void setListener(VideoPanelListener listener) {
    this.listener = listener;
  }

  public JFrame getFrame() {
    return this;
  }

  /** 3 when shown and not iconified, else 0. */
  public int getWindowState() {
    return isVisible() && (getExtendedState() & ICONIFIED) == 0 ? 3 : 0;
  }

  public void setWindowState(int state) {
    if (state == 3) {
      setVisible(true);
      setExtendedState(NORMAL);
    }
  }
}

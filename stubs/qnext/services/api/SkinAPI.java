// Stand-in for the host client: its skin engine and windows, as a plug-in sees them.
package qnext.services.api;

import com.qnext.skin.Skin;
import com.qnext.skin.SkinUtility;

import java.io.InputStream;

import javax.swing.JFrame;

public class SkinAPI {

  private final Skin skin = new Skin();
  private final JFrame mainFrame;

  SkinAPI(JFrame mainFrame) {
    this.mainFrame = mainFrame;
  }

  public Skin getSkin() {
    return skin;
  }

  /** Frame 0 is the client's main window. */
  public JFrame getFrame(int id) {
    return id == 0 ? mainFrame : null;
  }

  public SkinUtility getUtility() {
    return skin.utility;
  }

  /** Reads a skin file from the owner's class path and registers its frames and strings. */
  public Object loadSkinExtension(Object owner, String xmlFile, String resourceDir) {
    InputStream in = owner.getClass().getClassLoader().getResourceAsStream(xmlFile);
    if (in == null) {
      return null;
    }
    try {
      skin.load(in);
      return skin;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}

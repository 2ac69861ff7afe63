// Stand-in for the host client: its GUI helpers.
package qnext.external.services.common.gui.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import qnext.services.api.PeerMenuAPI;

public final class GuiUtil {

  private static final Icon BLANK = blank();

  public static void invokeLater(Runnable task) {
    SwingUtilities.invokeLater(task);
  }

  /** Returns the user's avatar, else a blank placeholder. */
  public static Icon getUserIcon(PeerMenuAPI api, int threadId, Object avatar) {
    return avatar instanceof Icon ? (Icon) avatar : BLANK;
  }

  private static Icon blank() {
    BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(Color.LIGHT_GRAY);
    g.fillRect(0, 0, 48, 48);
    g.dispose();
    return new ImageIcon(image);
  }
}

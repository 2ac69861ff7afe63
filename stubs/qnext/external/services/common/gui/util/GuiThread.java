// Stand-in for the host client: its GUI thread helper.
package qnext.external.services.common.gui.util;

import javax.swing.SwingUtilities;

public final class GuiThread {

  public static void invokeLater(Runnable task) {
    SwingUtilities.invokeLater(task);
  }
}

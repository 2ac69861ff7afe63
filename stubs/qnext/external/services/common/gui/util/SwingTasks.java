// Stand-in for the host client: its event-thread helper.
package qnext.external.services.common.gui.util;

import javax.swing.SwingUtilities;

public final class SwingTasks {

  /** Runs the task on the event thread and returns after it ran. */
  public static void runOnEdt(Runnable task) {
    if (SwingUtilities.isEventDispatchThread()) {
      task.run();
      return;
    }
    try {
      SwingUtilities.invokeAndWait(task);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }
}

// Stand-in for the host client: a panel that paints an icon.
package qnext.external.services.common.gui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JPanel;

public class IconPanel extends JPanel {

  private final Dimension size;
  private Container container;
  private Icon image;

  public IconPanel(Dimension size) {
    this.size = size;
  }

  /** The container to repaint when the image changes. */
  public void setContainer(Container container) {
    this.container = container;
  }

  public void setImage(Icon image) {
    this.image = image;
    if (container != null) {
      container.repaint();
    }
  }

  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (image != null) {
      Insets in = getInsets();
      image.paintIcon(this, g, in.left + (size.width - image.getIconWidth()) / 2,
        in.top + (size.height - image.getIconHeight()) / 2);
    }
  }
}

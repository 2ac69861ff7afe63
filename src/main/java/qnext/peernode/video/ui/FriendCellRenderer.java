/*
 * Renders every list row with one shared read-only FriendPanel, which is filled again from the
 * row's UserListItem on each call.
 */
package qnext.peernode.video.ui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import qnext.services.api.PeerMenuAPI;

public final class FriendCellRenderer extends DefaultListCellRenderer {

  private final FriendPanel panel;

  protected FriendCellRenderer(PeerMenuAPI api){
    setOpaque(false);
    panel = new FriendPanel(api, false);
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index,
                                                boolean selected, boolean hasFocus) {
    // A null value returns the panel still showing the last row it was given.
    if (null != value) {
      panel.update(list, (UserListItem) value, selected);
    }

    return panel;
  }

}

/*
 * Edits a participant's display name inline in a JList, using an editable FriendPanel.
 * getCellEditorComponent remembers the row's UserListItem and fills the panel from it. Editing
 * stops when the name field fires its action, for example on Enter, or when it loses focus. The
 * value handed back is a copy of the remembered item carrying the trimmed new name. A double
 * click, or any event that is not a mouse event, starts editing, and activate then focuses the
 * field and selects its text.
 */
package qnext.peernode.video.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JList;
import javax.swing.JTextField;

import qnext.external.services.common.gui.list.ListCellEditor;
import qnext.services.api.PeerMenuAPI;

class FriendCellEditor extends AbstractCellEditor implements ListCellEditor, ActionListener {

  private FriendPanel panel;
  private UserListItem item;

  FriendCellEditor(PeerMenuAPI api, JList list) {
    panel = new FriendPanel(api, true);
    panel.getNameField().addActionListener(this);
    panel.getNameField().addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {
      }

      public void focusLost(FocusEvent e) {
        stopCellEditing();
      }
    });
  }

  public Object getCellEditorValue() {
    return buildItem();
  }

  @Override
  public boolean isCellEditable(EventObject event) {
    if (event instanceof MouseEvent) {
      return ((MouseEvent) event).getClickCount() >= 2;
    }
    return true;
  }

  private UserListItem buildItem() {
    String text = panel.getNameField().getText();
    // Blank text keeps the original item: "   " returns item itself, while " abc " yields a new
    // item named "abc" with every other field copied.
    UserListItem result = item;
    if (null != text) {
      String s = text.trim();
      if (s.length() > 0) {
        result =
          new UserListItem(
            item.getId(), item.getLabel(),
            item.getAvatar(), s, item.getStatus()
            , item.getDetails(), item.getFlags());
      }
    }

    return result;
  }

  public void actionPerformed(ActionEvent e) {
    stopCellEditing();
  }

  public Component
  getCellEditorComponent(JList list, Object value, boolean isSelected, int index) {
    // item must be set here before getCellEditorValue runs, because buildItem reads its fields.
    item = (UserListItem) value;
    panel.update(list, item, isSelected);
    return panel;
  }

  public boolean activate(EventObject event) {
    if (panel != null) {
      //Automatically start editing:
      JTextField field = panel.getNameField();
      field.requestFocusInWindow();
      field.selectAll();
    }
    return true;
  }

}

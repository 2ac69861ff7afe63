/*
 * Lays out one participant row: an avatar on the left, and to its right an online label, a name
 * field and a status line, each styled from skin templates. One kind of panel serves both the
 * read-only renderer and the editable editor. update fills every part again from a UserListItem.
 * In the read-only form, it also swaps between a focus-colored line border and an empty border of
 * the same width to show selection. The name field is the skin's template text field, and its
 * border insets are reused as spacing so all three texts line up.
 */
package qnext.peernode.video.ui;

import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstanceTextField;
import com.qnext.skin.Skin;
import com.qnext.utility.Toolbox;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import qnext.external.services.common.gui.IconPanel;
import qnext.external.services.common.gui.text.FieldDocument;
import qnext.external.services.common.gui.util.GuiUtil;
import qnext.services.api.PeerMenuAPI;

final class FriendPanel extends JPanel {

  /**
   * Both emptyBorder and focusBorder use this width, so selecting a row does not shift its
   * contents.
   */
  private static final int BORDER_SIZE = 2;
  private static final int AVATAR_WIDTH = 62;
  private static final int AVATAR_HEIGHT = 50;

  private final IconPanel avatarPanel;
  private final JLabel onlineLabel;
  private final JTextField nameField;
  private final JLabel statusLabel;
  private final Border focusBorder;
  private final Border emptyBorder;
  private static final int INSET_TOP = 2;
  private static final int INSET_RIGHT = 10;
  private static final int INSET_LEFT = 2;
  private static final int INSET_BOTTOM = 3;
  private PeerMenuAPI api;

  FriendPanel(PeerMenuAPI api, boolean editable) {
    super(new BorderLayout());
    this.api = api;
    Skin skin = api.skin.getSkin();

    emptyBorder = BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE);
    focusBorder = BorderFactory.createLineBorder(skin.getFocusColor(), BORDER_SIZE);

    // The template field's border insets are copied into a plain EmptyBorder. This lines up the
    // online label, read-only name and status text with the text of an editable field. If the
    // template has no border, textBorder stays null and those parts get no border.
    InstanceTextField field = skin.utility.createTemplateTextField();
    Border border = field.getBorder();
    EmptyBorder textBorder = null;
    if(null != border){
      Insets borderInsets = border.getBorderInsets(field);
      textBorder = new EmptyBorder(borderInsets);
    }

    setBorder(emptyBorder);
    setOpaque(false);
    setFocusable(false);

    avatarPanel = new IconPanel(new Dimension(AVATAR_WIDTH, AVATAR_HEIGHT));
    avatarPanel.setOpaque(false);
    avatarPanel.setFocusable(false);
    // Preferred size is 4 pixels larger than the avatar each way.
    avatarPanel.setPreferredSize(new Dimension(AVATAR_WIDTH + 4, AVATAR_HEIGHT + 4));
    avatarPanel.setBorder(new EmptyBorder(INSET_TOP, INSET_LEFT, INSET_BOTTOM, INSET_RIGHT));
    add(avatarPanel, BorderLayout.WEST);

    JPanel panel = new JPanel(new BorderLayout());
    panel.setOpaque(false);
    panel.setFocusable(false);
    add(panel, BorderLayout.CENTER);
    // The online label takes only its font and color from this skin template label.
    InstanceLabel label = skin.utility.createTemplateLabel("MAIN.friends.template.online");

    onlineLabel = new JLabel();
    onlineLabel.setFont(label.getFont());
    onlineLabel.setForeground(label.getForeground());
    onlineLabel.setOpaque(false);
    onlineLabel.setFocusable(false);

    JPanel onlinePanel = new JPanel(new BorderLayout());
    // When the template field had no border, textBorder is null and this panel gets no border.
    onlinePanel.setBorder(textBorder);
    onlinePanel.setOpaque(false);
    onlinePanel.add(onlineLabel, BorderLayout.CENTER);
    panel.add(onlinePanel, BorderLayout.NORTH);

    nameField = field;
    nameField.setDocument(new FieldDocument());
    nameField.setFocusable(editable);
    nameField.setEditable(editable);
    // A read-only name keeps the template's spacing through textBorder but loses the visible field
    // frame.
    if(!editable){
      nameField.setBorder(textBorder);
    }

    JPanel namePanel = new JPanel(new BorderLayout());
    namePanel.setOpaque(false);
    namePanel.add(nameField, BorderLayout.CENTER);
    panel.add(namePanel, BorderLayout.CENTER);

    statusLabel = new JLabel();
    // The status line copies the name field's font and color rather than those of the online
    // template.
    statusLabel.setForeground(field.getForeground());
    statusLabel.setFont(field.getFont());
    statusLabel.setBorder(textBorder);
    statusLabel.setFocusable(false);
    panel.add(statusLabel, BorderLayout.SOUTH);
  }

  void update(Container container, UserListItem userItem, boolean selected) {
    avatarPanel.setContainer(container);

    // Only the read-only renderer shows selection with a border; the editor keeps emptyBorder.
    if (!nameField.isEditable()) {
      setBorder(selected ? focusBorder : emptyBorder);
    }

    onlineLabel.setText(userItem.getLabel());
    nameField.setText(userItem.getName());

    int statusCode = userItem.getStatus();
    // Status 6 shows a single space instead of empty text, so the label keeps a line's height.
    if (statusCode == 6) {
      statusLabel.setText(" ");
    }
    else {
      String substitute = VideoUser.getStatusText(statusCode, api.skin.getSkin());
      // The %1 placeholder is removed and the text trimmed; for example, "Busy %1" becomes "Busy".
      substitute = Toolbox.replaceAll(substitute, "%1", "");
      statusLabel.setText(substitute.trim());
    }

    // The avatar icon is looked up from the user's id together with the avatar value.
    Icon icon = GuiUtil.getUserIcon(api, userItem.getId(), userItem.getAvatar());
    avatarPanel.setImage(icon);
  }

  JTextField getNameField() {
    return nameField;
  }
}

/*
 * Shows the users of a video call as a two-column grid of tiles in the session panel, rebuilt from
 * scratch whenever a user, name, status, video component, local visibility or local position
 * changes. Each tile shows the label on top, the video component stored for that thread id or else
 * the user's icon in the middle, and the status text below; pressing a tile selects that user. The
 * local user's tile is held back during the loop and inserted afterwards at localPosition, and
 * only while showLocal is set. Rebuilds are moved onto the event thread, and the tiles map is
 * refilled on each one so selection can redraw the borders.
 */
package qnext.peernode.video.ui;

import com.qnext.skin.InstancePanel;
import com.qnext.skin.Skin;
import com.qnext.skin.SkinWindow;
import com.qnext.utility.Toolbox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import qnext.external.services.common.gui.util.GuiUtil;
import qnext.peernode.video.ComponentInfo;
import qnext.services.api.PeerMenuAPI;

/**
 * The video window's tiles: each user's name, video (or a blank placeholder) and status. A click
 * selects a tile; the user controls show for another user.
 */
public class VideoUserPanel extends BaseUserList {

  private final InstancePanel userControls;
  private final MouseListener mouseListener;
  /**
   * Video components by thread id; they outlive rebuilds and are cleared only by releaseResources.
   */
  private final Map videos = new HashMap();
  /**
   * Tile panels by user id from the latest rebuild, used to redraw borders when the selection
   * changes.
   */
  private final Map tiles = new HashMap();
  /**
   * Stays -1 until a tile is pressed.
   */
  private int selected = -1;
  private boolean showLocal;
  private int localPosition = 0;

  public VideoUserPanel(int mode, InstancePanel sessionPanel, InstancePanel userControls, PeerMenuAPI api,
                        MouseListener mouseListener, CallView callView, boolean host) {
    super(mode, sessionPanel, api, callView, host);
    this.userControls = userControls;
    this.mouseListener = mouseListener;
    // Reads the CallView's toggle button, so loadPanels must have run before this panel is built.
    this.showLocal = callView.toggleButton.isSelected();
    initLayout();
  }

  @Override
  public void initLayout() {
    super.initLayout();
    // Zero rows and two columns let GridLayout add rows as tiles arrive, with 4-pixel gaps.
    listPanel.setLayout(new GridLayout(0, 2, 4, 4));
  }

  public void addUser(int userId, String userName) {
    // A new user starts with status 1 and an empty comment; for an id already listed,
    // UserAddAction only updates the label.
    performAction(new UserAddAction(new UserListItem(userId, userName, 1, ""), this, menuApi));
    rebuild();
  }

  @Override
  public void refreshUser(VideoUser user) {
    super.refreshUser(user);
    rebuild();
  }

  @Override
  public void releaseResources(boolean full) {
    super.releaseResources(full);
    // Each user is removed first, and each removal rebuilds; the stored videos are dropped
    // afterwards, so tiles rebuilt later show icons.
    videos.clear();
  }

  @Override
  public void onNameChanged(int userId, String name) {
    rebuild();
  }

  @Override
  public void onStateChanged(int userId, int state) {
    rebuild();
  }

  @Override
  public boolean setVideoComponent(ComponentInfo info) {
    // A new component for the same thread id replaces the old one, and the call always reports it
    // as handled.
    videos.put(Integer.valueOf(info.getThreadId()), info.getComponent());
    rebuild();
    return true;
  }

  @Override
  public void setToggled(boolean toggled) {
    showLocal = toggled;
    rebuild();
  }

  @Override
  public void moveLocalVideo(int position) {
    localPosition = position;
    rebuild();
  }

  @Override
  public int getSelectedUserId() {
    return selected;
  }

  /** Selects the user; the user controls show another user's state. */
  private void select(int userId) {
    VideoUser user = getUser(userId);
    selected = userId;
    // The controls show for any id except the local user's, including an id that is not in the
    // list.
    userControls.setVisible(userId != menuApi.getClientThreadID());
    if (user != null && userId != menuApi.getClientThreadID()) {
      Skin skin = menuApi.skin.getSkin();
      skin.performStateAction(SkinWindow.getSkinFrame(listPanel), "EnableRemoveUser=" + canRemoveUser);
      skin.performStateAction(SkinWindow.getSkinFrame(listPanel), "AVCMutedUser=" + user.getUserState().isMuted());
      callView.volumeSlider.setValue(user.getUserState().getVolume());
    }
    // Every tile's border is redrawn, because the tile selected before must turn gray again.
    for (Iterator i = tiles.entrySet().iterator(); i.hasNext();) {
      Map.Entry e = (Map.Entry) i.next();
      ((JComponent) e.getValue()).setBorder(border(((Integer) e.getKey()).intValue()));
    }
  }

  private Border border(int userId) {
    return BorderFactory.createLineBorder(userId == selected ? Color.BLUE : Color.GRAY, 2);
  }

  /** Lays the tiles out again on the event thread: the local tile, when shown, at its position. */
  private void rebuild() {
    // When called off the event thread, it reschedules itself there and returns, so the grid is
    // changed only on the event thread.
    if (!SwingUtilities.isEventDispatchThread()) {
      GuiUtil.invokeLater(new Runnable() {
        public void run() {
          rebuild();
        }
      });
      return;
    }
    int self = menuApi.getClientThreadID();
    listPanel.removeAll();
    tiles.clear();
    JComponent local = null;
    for (int i = 0; i < getUserCount(); i++) {
      VideoUser user = getUserAt(i);
      if (user != null) {
        JComponent tile = tile(user.getListItem());
        if (user.getListItem().getId() != self) {
          listPanel.add(tile);
        } else {
          local = tile;
        }
      }
    }
    if (local != null && showLocal) {
      // The position is capped at the number of tiles already added; for example, with
      // localPosition 5 and two remote tiles, the local tile goes in at index 2, the end.
      listPanel.add(local, Math.min(localPosition, listPanel.getComponentCount()));
    }
    listPanel.revalidate();
    listPanel.repaint();
  }

  private JComponent tile(UserListItem item) {
    final int id = item.getId();
    Component video = (Component) videos.get(Integer.valueOf(id));
    JPanel tile = new JPanel(new BorderLayout());
    tile.setBorder(border(id));
    tile.add(new JLabel(item.getLabel()), BorderLayout.NORTH);
    tile.add(video != null ? video : new JLabel(GuiUtil.getUserIcon(menuApi, id, item.getAvatar())),
             BorderLayout.CENTER);
    String status = VideoUser.getStatusText(item.getStatus(), menuApi.skin.getSkin());
    // Any %1 placeholder is removed before trimming, so an empty status becomes a single space.
    tile.add(new JLabel(Toolbox.replaceAll(status, "%1", "").trim() + " "), BorderLayout.SOUTH);
    // AWT delivers mousePressed before mouseClicked, so the selection is made before the shared
    // listener's click handler in CallView reads the selected id.
    tile.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        select(id);
      }
    });
    tile.addMouseListener(mouseListener);
    tiles.put(Integer.valueOf(id), tile);
    return tile;
  }
}

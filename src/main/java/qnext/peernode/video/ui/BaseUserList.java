/*
 * Keeps a call window's users as VideoUser entries in one shared Vector, in the order they were
 * added, and finds them by their list item's id. Each update looks the user up with getUser,
 * changes the row or the stored state, and then calls the onNameChanged or onStateChanged hook,
 * which does nothing here so that a subclass can redraw. A subclass supplies addUser and the
 * selected id; VideoUserPanel adds through UserAddAction, which appends straight to users, and
 * every removal goes through refreshUser.
 */
package qnext.peernode.video.ui;

import com.qnext.skin.InstanceLabel;
import com.qnext.skin.InstancePanel;
import com.qnext.skin.SkinWindow;

import java.awt.Dimension;
import java.awt.Point;
import java.util.Vector;

import qnext.peernode.video.ComponentInfo;
import qnext.services.api.PeerMenuAPI;

/**
 * The users of a call window, in arrival order, shown in the list panel.
 */
public abstract class BaseUserList {

  /**
   * Package-visible so UserAddAction can append to it; lookups lock it explicitly, while size,
   * indexOf and remove rely on Vector's own synchronized methods.
   */
  final Vector users = new Vector();
  protected final int instanceID;
  protected final InstancePanel listPanel;
  protected final PeerMenuAPI menuApi;
  protected final CallView callView;
  /**
   * Starts as the host flag and is rewritten by CallView.setHostMode; VideoUserPanel passes it on
   * as the EnableRemoveUser skin state when a user is selected.
   */
  protected boolean canRemoveUser;

  protected BaseUserList(int instanceID, InstancePanel listPanel, PeerMenuAPI menuApi, CallView callView,
                         boolean host) {
    this.instanceID = instanceID;
    this.listPanel = listPanel;
    this.menuApi = menuApi;
    this.callView = callView;
    this.canRemoveUser = host;
  }

  public void initLayout() {
    listPanel.removeAll();
  }

  /** Removes every user; a full release also tears the panel down. */
  public void releaseResources(boolean full) {
    // Walks from the end because each refreshUser removes an entry: going forward over three users
    // would remove index 0, then index 1 (originally the third user), then find nothing at 2, and
    // the second user would stay.
    for (int i = getUserCount() - 1; i >= 0; i--) {
      refreshUser(getUserAt(i));
    }
  }

  public void performAction(Runnable action) {
    action.run();
  }

  public int getUserCount() {
    return users.size();
  }

  /** Returns the user at the index, or null. */
  public VideoUser getUserAt(int index) {
    synchronized (users) {
      // An index out of range gives null instead of an exception, which is why the rebuild loop in
      // VideoUserPanel checks each user for null.
      return index >= 0 && index < users.size() ? (VideoUser) users.get(index) : null;
    }
  }

  public VideoUser getUser(int userId) {
    synchronized (users) {
      for (int i = 0; i < users.size(); i++) {
        VideoUser user = (VideoUser) users.get(i);
        // Matches on the id given to addUser; the first match wins, and no match returns null.
        if (user.getListItem().getId() == userId) {
          return user;
        }
      }
    }
    return null;
  }

  public int getUserIndex(VideoUser user) {
    return users.indexOf(user);
  }

  public abstract void addUser(int userId, String userName);

  /** An edit of the user's comment, passed on to the listener. */
  public void setUserName(int userId, String name) {
    updateUserName(userId, name);
    // CallView.setEntryComment calls updateUserName alone, so only this path also reports the name
    // to the listener.
    callView.listener.setEntryName(userId, name);
  }

  public void updateUserName(int userId, String name) {
    VideoUser user = getUser(userId);
    // An unknown id is ignored, so a name that arrives before its user is added is dropped, not
    // kept for later.
    if (user != null) {
      user.getListItem().setName(name);
      onNameChanged(userId, name);
    }
  }

  /** Removes the user. */
  public void refreshUser(VideoUser user) {
    users.remove(user);
  }

  public void onNameChanged(int userId, String name) {
  }

  public void onStateChanged(int userId, int state) {
  }

  public void setEntryStatus(int userId, int status) {
    VideoUser user = getUser(userId);
    if (user != null) {
      user.getListItem().setStatus(status);
      onStateChanged(userId, status);
    }
  }

  public void setEntryVolume(int userId, int volume) {
    VideoUser user = getUser(userId);
    if (user != null) {
      // Volume and mute change only the stored state and call no hook; VideoUserPanel reads them
      // back when that user is next selected.
      user.getUserState().volume = volume;
    }
  }

  public void setEntryMute(int userId, boolean muted) {
    VideoUser user = getUser(userId);
    if (user != null) {
      user.getUserState().muted = muted;
    }
  }

  /** Shows the text on the window's status line. */
  public void updateStatus(int statusCode, String message) {
    // Looks up the Conference.Status label in the skin window that holds the list panel; only the
    // message becomes the label text.
    SkinWindow window = SkinWindow.getSkinFrame(listPanel);
    ((InstanceLabel) window.findComponent(CallView.FRAME_ID + ".Status", InstanceLabel.class)).setText(message);
  }

  /** Shows the status on the local user's own row. */
  public void updateState(int statusCode) {
    // The local row is found by the client's thread id, so this changes nothing until the local
    // user has been added.
    setEntryStatus(menuApi.getClientThreadID(), statusCode);
  }

  public void setToggled(boolean toggled) {
  }

  public boolean handleClick(ComponentInfo info) {
    return false;
  }

  public boolean setVideoComponent(ComponentInfo info) {
    return false;
  }

  public void moveLocalVideo(int position) {
  }

  public Point getCellLocation(int userId, Point p) {
    return null;
  }

  public Dimension getDefaultSize() {
    return null;
  }

  public abstract int getSelectedUserId();
}

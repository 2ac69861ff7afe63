package qnext.peernode.video.ui;

import com.qnext.skin.Skin;

/**
 * A user of the call window: its list row and its state.
 */
public class VideoUser {

  private final UserListItem item;
  private final UserState state = new UserState();

  VideoUser(UserListItem item) {
    this.item = item;
  }

  public UserListItem getListItem() {
    return item;
  }

  public UserState getUserState() {
    return state;
  }

  /** The status text from the string table. */
  public static String getStatusText(int statusCode, Skin skin) {
    return skin.findStringTableEntry("IDS_STATUS_CONF_" + statusCode);
  }

  /** The user's comment, mute and volume. */
  public class UserState {
    boolean muted = false;
    int volume = 75;

    public String getName() {
      return item.getName();
    }

    public boolean isMuted() {
      return muted;
    }

    public int getVolume() {
      return volume;
    }
  }
}

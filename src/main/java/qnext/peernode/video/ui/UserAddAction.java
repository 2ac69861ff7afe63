package qnext.peernode.video.ui;

import qnext.services.api.PeerMenuAPI;

/**
 * Adds the user to the list, or updates the name of the listed one.
 */
public class UserAddAction implements Runnable {

  private final UserListItem item;
  private final BaseUserList list;

  public UserAddAction(UserListItem item, BaseUserList list, PeerMenuAPI api) {
    this.item = item;
    this.list = list;
  }

  public void run() {
    VideoUser user = list.getUser(item.getId());
    if (user == null) {
      list.users.add(new VideoUser(item));
    } else {
      user.getListItem().setLabel(item.getLabel());
    }
  }
}

/*
 * Holds the data of one list row: id, avatar, details and flags are fixed at construction, while
 * label, name and status can be changed only from this package, as UserAddAction and BaseUserList
 * do.
 */
package qnext.peernode.video.ui;

/**
 * One row of the user list: the participant's name (label), avatar, comment (name), status.
 */
public class UserListItem {

  private final int id;
  private String label;
  private final Object avatar;
  /**
   * Shown as the comment; BaseUserList.updateUserName writes here, not to label.
   */
  private String name;
  private int status;
  private final String details;
  private final int flags;

  public UserListItem(int id, String label, Object avatar, String name, int status, String details, int flags) {
    this.id = id;
    this.label = label;
    this.avatar = avatar;
    this.name = name;
    this.status = status;
    this.details = details;
    this.flags = flags;
  }

  /**
   * The short form leaves avatar and details null and flags 0.
   */
  public UserListItem(int id, String label, int status, String name) {
    this(id, label, null, name, status, null, 0);
  }

  public int getId() {
    return id;
  }

  public String getLabel() {
    return label;
  }

  void setLabel(String label) {
    this.label = label;
  }

  public Object getAvatar() {
    return avatar;
  }

  public String getName() {
    return name;
  }

  void setName(String name) {
    this.name = name;
  }

  public int getStatus() {
    return status;
  }

  void setStatus(int status) {
    this.status = status;
  }

  public String getDetails() {
    return details;
  }

  public int getFlags() {
    return flags;
  }
}

/*
 * Exposes the participants held by a VideoUserList as a Swing list model, without keeping a copy:
 * size and rows are read straight from the user list, and each row is the user's UserListItem.
 * Edits from a list editor are written back as renames keyed by item id. The notify methods fire
 * add, remove and change events through GuiUtil.invokeLater. Callers must change the user list
 * first and then call the matching notify method, because each event index is worked out from the
 * list as it stands at that moment.
 */
package qnext.peernode.video.ui;

import javax.swing.AbstractListModel;

import qnext.external.services.common.gui.list.EditableListModel;
import qnext.external.services.common.gui.util.GuiUtil;
import qnext.peernode.video.log.Logger;

public class AudioListModel extends AbstractListModel implements EditableListModel {

  private final VideoUserList items;
  /**
   * Compared with each row's item id in isOfType.
   */
  private final int mediaType;

  public AudioListModel(VideoUserList items, int mediaType) {
    this.items = items;
    this.mediaType = mediaType;
  }

  public int getSize() {
    return items.getUserCount();
  }

  /**
   * An index with no user gives a null row.
   */
  public Object getElementAt(int index) {
    VideoUser user = items.getUserAt(index);
    if(null != user){
      return user.getListItem();
    }else {
      return null;
    }
  }

  public boolean isOfType(int index) {
    VideoUser user = items.getUserAt(index);
    if(null != user){
      // True only when the row item's id equals mediaType; a missing user gives false.
      return user.getListItem().getId() == mediaType;
    }else {
      return false;
    }
  }

  public void setElement(Object value, int index) {
    UserListItem item;
    // The rename goes through the item's id, and a value that is not a UserListItem is only
    // logged.
    if (value instanceof UserListItem) {
      item = (UserListItem) value;
      //index should correspond to item
      items.setUserName(item.getId(), item.getName());
    }
    else {
      Logger.log(12, "Invalid audio list model value: " + value);
    }
  }

  public void notifyAdded() {
    // The added user is the last row.
    final int index = getSize() - 1;
    // index is fixed before the task is queued, so the event names the row that was last at call
    // time.
    GuiUtil.invokeLater(new Runnable() {
      public void run() {
        fireIntervalAdded(AudioListModel.this, index, index);
      }
    });
  }

  public void notifyRemoved(final int index) {
    // A negative index, such as -1 from a failed lookup, fires no event.
    if (index > -1) {
      GuiUtil.invokeLater(new Runnable() {
        public void run() {
          fireIntervalRemoved(AudioListModel.this, index, index);
        }
      });
    }
  }

  public void notifyChanged(final int index) {
    // The argument is resolved with getUser. The event then uses the user's current position from
    // getUserIndex, and nothing is fired if either lookup fails.
    VideoUser user = items.getUser(index);
    if (user != null) {
      final int position = items.getUserIndex(user);
      if (position > -1) {
        GuiUtil.invokeLater(new Runnable() {
          public void run() {
            fireContentsChanged(AudioListModel.this, position, position);
          }
        });
      }
    }
  }

}

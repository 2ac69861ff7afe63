// Stand-in for the host client: a list model whose rows may be edited in place.
package qnext.external.services.common.gui.list;

public interface EditableListModel {

  void setElement(Object value, int index);

  /** Tells whether the row may be edited. */
  boolean isOfType(int index);
}

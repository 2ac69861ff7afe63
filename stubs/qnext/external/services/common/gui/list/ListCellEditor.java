// Stand-in for the host client: the editor of a KListEditable row.
package qnext.external.services.common.gui.list;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.CellEditor;
import javax.swing.JList;

public interface ListCellEditor extends CellEditor {

  Component getCellEditorComponent(JList list, Object value, boolean isSelected, int index);

  /** Called once the editor is shown. */
  boolean activate(EventObject event);
}

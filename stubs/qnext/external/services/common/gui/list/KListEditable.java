// Stand-in for the host client: a list that edits a row in place. A row that the model allows,
// on a click or Enter that the editor accepts, shows the editor over the row; a stopped edit
// hands the editor's value to the model.
package qnext.external.services.common.gui.list;

import com.qnext.skin.Skin;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

public class KListEditable extends JList implements CellEditorListener {

  private final boolean editable;
  private final JScrollPane scrollPane = new JScrollPane(this);
  private ListCellEditor editor;
  private Component editorComponent;
  private int editingRow = -1;

  private KListEditable(boolean editable) {
    this.editable = editable;
    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        edit(locationToIndex(e.getPoint()), e);
      }
    });
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          edit(getSelectedIndex(), e);
        }
      }
    });
  }

  public static KListEditable create(Skin skin, boolean editable) {
    return new KListEditable(editable);
  }

  public void setEditor(ListCellEditor editor) {
    close();
    if (this.editor != null) {
      this.editor.removeCellEditorListener(this);
    }
    this.editor = editor;
    if (editor != null) {
      editor.addCellEditorListener(this);
    }
  }

  public JScrollPane getScrollPane() {
    return scrollPane;
  }

  public void setValueAt(int index, Object value) {
    ((EditableListModel) getModel()).setElement(value, index);
  }

  /** Cancels an edit in progress. */
  public void close() {
    if (editingRow >= 0) {
      editor.cancelCellEditing();
    }
  }

  public void reset() {
    clearSelection();
  }

  private void edit(int row, EventObject event) {
    if (!editable || editor == null || row < 0 || editingRow >= 0
        || !((EditableListModel) getModel()).isOfType(row) || !editor.isCellEditable(event)) {
      return;
    }
    editingRow = row;
    editorComponent = editor.getCellEditorComponent(this, getModel().getElementAt(row), true, row);
    editorComponent.setBounds(getCellBounds(row, row));
    add(editorComponent);
    editorComponent.validate();
    repaint();
    editor.activate(event);
  }

  private int removeEditor() {
    int row = editingRow;
    editingRow = -1;
    if (editorComponent != null) {
      remove(editorComponent);
      editorComponent = null;
      repaint();
    }
    return row;
  }

  public void editingStopped(ChangeEvent e) {
    int row = removeEditor();
    if (row >= 0) {
      setValueAt(row, editor.getCellEditorValue());
    }
  }

  public void editingCanceled(ChangeEvent e) {
    removeEditor();
  }
}

// Stand-in for the host client's skin engine: a panel holding one frame of a skin file, built
// from its elements (panel, label, button, toggle, checkbox, combo, slider) with their layout
// ("border", "column", else a flow), text, and the state keys bound to visible, enabled, selected.
package com.qnext.skin;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SkinWindow extends InstancePanel {

  private static final String[] BINDINGS = {"visible", "enabled", "selected"};

  private final Skin skin;
  private final String frameId;
  private final Map components = new HashMap();
  private final List bindings = new ArrayList();
  private final List listeners = new ArrayList();

  public SkinWindow(Skin skin, String frameId) {
    this.skin = skin;
    this.frameId = frameId;
    build((Element) skin.frames.get(frameId), this);
  }

  /** Returns the SkinWindow that holds the component. */
  public static SkinWindow getSkinFrame(Component c) {
    return (SkinWindow) SwingUtilities.getAncestorOfClass(SkinWindow.class, c);
  }

  public SkinWindow getSkinContentPane() {
    return this;
  }

  /** Finds "Frame.Id", or returns null when the frame has no such component of that class. */
  public InstanceQuery findComponent(String id, Class type) {
    Object c = components.get(id);
    return type.isInstance(c) ? (InstanceQuery) c : null;
  }

  /** A used button, check box or combo box fires an action whose command is its id. */
  public void addActionListener(ActionListener l) {
    listeners.add(l);
  }

  void applyState(String key, boolean value) {
    for (int i = 0; i < bindings.size(); i++) {
      Object[] b = (Object[]) bindings.get(i);
      JComponent c = (JComponent) b[2];
      if (key.equals(b[0])) {
        if (BINDINGS[0].equals(b[1])) {
          c.setVisible(value);
        } else if (BINDINGS[1].equals(b[1])) {
          c.setEnabled(value);
        } else {
          ((AbstractButton) c).setSelected(value);
        }
      }
    }
    revalidate();
    repaint();
  }

  private void build(Element frame, Container parent) {
    String layout = frame.getAttribute("layout");
    parent.setLayout("border".equals(layout) ? new BorderLayout()
      : "column".equals(layout) ? new BoxLayout(parent, BoxLayout.Y_AXIS)
      : (LayoutManager) new FlowLayout(FlowLayout.LEFT, 2, 2));
    for (Node n = frame.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        Element e = (Element) n;
        JComponent c = create(e);
        for (int i = 0; i < BINDINGS.length; i++) {
          if (e.hasAttribute(BINDINGS[i])) {
            bindings.add(new Object[] {e.getAttribute(BINDINGS[i]), BINDINGS[i], c});
          }
        }
        c.setAlignmentX(LEFT_ALIGNMENT);
        parent.add(c, e.hasAttribute("at") ? e.getAttribute("at") : null);
      }
    }
  }

  private JComponent create(Element e) {
    final String id = e.getAttribute("id");
    String tag = e.getTagName();
    String text = skin.findStringTableEntry(e.getAttribute("text"));
    JComponent c;
    if ("panel".equals(tag)) {
      c = new InstancePanel();
      build(e, c);
    } else if ("label".equals(tag)) {
      c = new InstanceLabel();
      ((JLabel) c).setText(text);
    } else if ("slider".equals(tag)) {
      c = new InstanceSlider();
      ((InstanceSlider) c).setMinimum(Integer.parseInt(e.getAttribute("min")));
      ((InstanceSlider) c).setMaximum(Integer.parseInt(e.getAttribute("max")));
    } else if ("combo".equals(tag)) {
      InstanceComboBox combo = new InstanceComboBox();
      for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
        if (n instanceof Element) {
          Element item = (Element) n;
          combo.addItem(new FrameItem(Integer.parseInt(item.getAttribute("value")),
            skin.findStringTableEntry(item.getAttribute("text"))));
        }
      }
      c = combo;
    } else {
      AbstractButton button = "button".equals(tag) ? new InstanceButton()
        : "checkbox".equals(tag) ? new InstanceCheckBox()
        : (AbstractButton) new InstanceToggleButton(e.hasAttribute("value")
          ? Integer.parseInt(e.getAttribute("value")) : 0);
      button.setText(text);
      c = button;
    }
    if (c instanceof AbstractButton || c instanceof JComboBox) {
      final JComponent source = c;
      ActionListener fire = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
          if (isShowing()) {
            ActionEvent used = new ActionEvent(source, ActionEvent.ACTION_PERFORMED, id);
            for (int i = 0; i < listeners.size(); i++) {
              ((ActionListener) listeners.get(i)).actionPerformed(used);
            }
          }
        }
      };
      if (c instanceof JComboBox) {
        ((JComboBox) c).addActionListener(fire);
      } else {
        ((AbstractButton) c).addActionListener(fire);
      }
    }
    if (id.length() > 0) {
      components.put(frameId + "." + id, c);
    }
    return c;
  }
}

// Stand-in for the host client's skin engine: the frames and strings of the loaded skin files.
package com.qnext.skin;

import java.awt.Color;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Skin {

  public final SkinUtility utility = new SkinUtility(this);

  private final Map strings = new HashMap();
  final Map frames = new HashMap();

  public Color getFocusColor() {
    return Color.BLUE;
  }

  /** Returns the string for the key, or the key itself when the string table has none. */
  public String findStringTableEntry(String key) {
    String value = (String) strings.get(key);
    return value != null ? value : key;
  }

  /** "Key=value": sets the components of the window that the skin file binds to Key. */
  public void performStateAction(Object window, String action) {
    SkinWindow pane = window instanceof SkinDialog
      ? ((SkinDialog) window).getSkinContentPane() : (SkinWindow) window;
    int split = action.indexOf('=');
    pane.applyState(action.substring(0, split), Boolean.valueOf(action.substring(split + 1)));
  }

  /** Registers the frames and strings of a skin file. */
  public synchronized void load(InputStream in) throws Exception {
    Element root;
    try {
      root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
    } finally {
      in.close();
    }
    NodeList list = root.getElementsByTagName("string");
    for (int i = 0; i < list.getLength(); i++) {
      Element e = (Element) list.item(i);
      strings.put(e.getAttribute("key"), e.getTextContent());
    }
    list = root.getElementsByTagName("frame");
    for (int i = 0; i < list.getLength(); i++) {
      Element e = (Element) list.item(i);
      frames.put(e.getAttribute("id"), e);
    }
  }
}

// Stand-in for the host client's skin engine: a modal dialog holding one frame of a skin file.
package com.qnext.skin;

import java.awt.Window;

import javax.swing.JDialog;

import org.w3c.dom.Element;

public class SkinDialog extends JDialog {

  private final Skin skin;
  private final SkinWindow pane;

  public SkinDialog(Skin skin, String frameId, Window owner) {
    super(owner, ModalityType.APPLICATION_MODAL);
    this.skin = skin;
    this.pane = new SkinWindow(skin, frameId);
    setContentPane(pane);
    setTitle(skin.findStringTableEntry(((Element) skin.frames.get(frameId)).getAttribute("title")));
  }

  public Skin getSkin() {
    return skin;
  }

  public SkinWindow getSkinContentPane() {
    return pane;
  }
}

// Stand-in for the host client: the base of its skinned dialogs. A used component of the dialog
// calls parseAction(component, {"perform", frameId, componentId}, 3); a "Close.*" command then
// closes it.
package com.qnext.common.dialog.base;

import com.qnext.skin.InstanceQuery;
import com.qnext.skin.SkinDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import qnext.services.api.SkinAPI;

public abstract class BasicSkinDialog {

  private final SkinAPI skinAPI;
  private final Component parent;
  private SkinDialog dialog;

  protected BasicSkinDialog(SkinAPI skinAPI, Component parent) {
    this.skinAPI = skinAPI;
    this.parent = parent;
  }

  protected abstract String getXMLFile();

  protected abstract String getFrameID();

  protected abstract Dimension getDefaultSize();

  protected abstract void parseAction(InstanceQuery component, String[] commands, int execution);

  protected void prepareShowable() {
    loadSkinExtension("en");
    dialog = new SkinDialog(skinAPI.getSkin(), getFrameID(), (Window) parent);
    dialog.getSkinContentPane().addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        parseAction((InstanceQuery) e.getSource(), new String[] {"perform", getFrameID(), command}, 3);
        if (command.startsWith("Close.")) {
          dialog.setVisible(false);
        }
      }
    });
    initGUI();
  }

  protected void loadSkinExtension(String languages) {
    skinAPI.loadSkinExtension(this, getXMLFile(), null);
  }

  protected void initGUI() {
  }

  public SkinDialog getSkinDialog() {
    return dialog;
  }

  public SkinAPI getSkinAPI() {
    return skinAPI;
  }

  /** Shows the dialog and returns when it closes. */
  public void show(int mode) {
    Dimension size = getDefaultSize();
    if (size != null) {
      dialog.setSize(size);
    } else {
      dialog.pack();
    }
    dialog.setLocationRelativeTo(parent);
    dialog.setVisible(true);
  }

  public void dispose() {
    dialog.dispose();
  }
}

// Stand-in for the host client's skin engine: a toggle button carrying the value its skin gives.
package com.qnext.skin;

import javax.swing.JToggleButton;

public class InstanceToggleButton extends JToggleButton implements InstanceQuery {

  private final int value;

  InstanceToggleButton(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}

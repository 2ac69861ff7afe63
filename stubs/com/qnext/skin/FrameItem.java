// Stand-in for the host client's skin engine: a combo box item with its value.
package com.qnext.skin;

public class FrameItem {

  private final int value;
  private final String text;

  FrameItem(int value, String text) {
    this.value = value;
    this.text = text;
  }

  public int getValue() {
    return value;
  }

  public String toString() {
    return text;
  }
}

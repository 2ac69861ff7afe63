// Stand-in for the host client: its text helpers.
package com.qnext.utility;

public final class Toolbox {

  /** Replaces every occurrence of find, taken literally. */
  public static String replaceAll(String text, String find, String replacement) {
    return text.replace(find, replacement);
  }
}

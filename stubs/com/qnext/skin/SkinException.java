// Stand-in for the host client's skin engine: a skin lookup that failed.
package com.qnext.skin;

public class SkinException extends Exception {

  public SkinException(String message) {
    super(message);
  }
}

// Stand-in for the host client's skin engine: helpers over the loaded skin.
package com.qnext.skin;

public class SkinUtility {

  private final Skin skin;

  SkinUtility(Skin skin) {
    this.skin = skin;
  }

  public boolean frameExists(String frameId) {
    return skin.frames.containsKey(frameId);
  }

  public InstanceTextField createTemplateTextField() {
    return new InstanceTextField();
  }

  public InstanceLabel createTemplateLabel(String key) {
    return new InstanceLabel();
  }
}

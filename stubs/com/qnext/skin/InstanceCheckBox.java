// Stand-in for the host client's skin engine: a skin component.
package com.qnext.skin;

import javax.swing.JCheckBox;

public class InstanceCheckBox extends JCheckBox implements InstanceQuery {
}

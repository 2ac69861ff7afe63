// Stand-in for the host client's skin engine: a skin component.
package com.qnext.skin;

import javax.swing.JComboBox;

public class InstanceComboBox extends JComboBox implements InstanceQuery {
}

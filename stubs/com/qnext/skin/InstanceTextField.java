// Stand-in for the host client's skin engine: a skin component.
package com.qnext.skin;

import javax.swing.JTextField;

public class InstanceTextField extends JTextField implements InstanceQuery {
}

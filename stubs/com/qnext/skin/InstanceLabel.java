// Stand-in for the host client's skin engine: a skin component.
package com.qnext.skin;

import javax.swing.JLabel;

public class InstanceLabel extends JLabel implements InstanceQuery {
}

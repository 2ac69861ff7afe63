// Stand-in for the host client's skin engine: a skin component.
package com.qnext.skin;

import javax.swing.JButton;

public class InstanceButton extends JButton implements InstanceQuery {
}

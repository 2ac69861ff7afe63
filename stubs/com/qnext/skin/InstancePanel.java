// Stand-in for the host client's skin engine: a skin component.
package com.qnext.skin;

import javax.swing.JPanel;

public class InstancePanel extends JPanel implements InstanceQuery {
}

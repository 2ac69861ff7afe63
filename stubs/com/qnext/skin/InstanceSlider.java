// Stand-in for the host client's skin engine: a skin component.
package com.qnext.skin;

import javax.swing.JSlider;

public class InstanceSlider extends JSlider implements InstanceQuery {
}

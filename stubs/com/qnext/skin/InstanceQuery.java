// Stand-in for the host client's skin engine: the type of every skin component.
package com.qnext.skin;

public interface InstanceQuery {
}

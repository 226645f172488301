/*
 * Stored view settings; showGraph picks the graph view over documentation and defaults to false.
 */
package com.intellij.cdi.toolWindow.tree.nodes;

public class CdiViewSettings {
    public boolean showGraph;
}

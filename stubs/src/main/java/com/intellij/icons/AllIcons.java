// Stand-in for the host IDE's icon set: blank placeholders.
package com.intellij.icons;

import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public class AllIcons {
  public static class Nodes {
    public static final Icon ResourceBundle = EmptyIcon.ICON_16;
  }
}

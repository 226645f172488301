// Stand-in for the host IDE's action presentation: text, icon and toggle state.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public class Presentation {
  private String myText;
  private Icon myIcon;
  private boolean mySelected;

  public String getText() {
    return myText;
  }

  public void setText(String text) {
    myText = text;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  public boolean isSelected() {
    return mySelected;
  }

  public void setSelected(boolean selected) {
    mySelected = selected;
  }
}

// Stand-in for the host IDE's action presentation: text and icon.
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

public class Presentation {
  private String myText;
  private Icon myIcon;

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
}

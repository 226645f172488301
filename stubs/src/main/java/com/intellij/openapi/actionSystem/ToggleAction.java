// Stand-in for the host IDE's toggle action: a click flips the selected state.
package com.intellij.openapi.actionSystem;

public abstract class ToggleAction extends AnAction {
  public abstract boolean isSelected(AnActionEvent e);

  public abstract void setSelected(AnActionEvent e, boolean state);

  @Override
  public void actionPerformed(AnActionEvent e) {
    setSelected(e, !isSelected(e));
  }
}

// Stand-in for the host IDE's action: updated before it is shown, performed on a click.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
  public void update(AnActionEvent e) {
  }

  public abstract void actionPerformed(AnActionEvent e);
}

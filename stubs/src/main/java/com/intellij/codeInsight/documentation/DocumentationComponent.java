// Stand-in for the host IDE's documentation component: a text pane.
package com.intellij.codeInsight.documentation;

import com.intellij.openapi.Disposable;

import javax.swing.JEditorPane;

public class DocumentationComponent extends JEditorPane implements Disposable {
  public DocumentationComponent(DocumentationManager manager) {
  }

  @Override
  public void dispose() {
  }
}

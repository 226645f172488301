// Stand-in for the host IDE's refactoring error message.
package com.intellij.refactoring.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.awt.GraphicsEnvironment;
import javax.swing.JOptionPane;

public class CommonRefactoringUtil {
  public static void showErrorMessage(String title, String message, String helpId, Project project) {
    if (ApplicationManager.getApplication().isUnitTestMode()) throw new RefactoringErrorHintException(message);
    // Headless, this stub prints the message to standard error, where the IDE would show an error
    // dialog.
    if (GraphicsEnvironment.isHeadless()) System.err.println(title + ": " + message);
    else JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
  }

  public static class RefactoringErrorHintException extends RuntimeException {
    public RefactoringErrorHintException(String message) {
      super(message);
    }
  }
}

/*
 * Handles each argument on its own. A path ending in ".java" is parsed, and every method of every
 * class and nested class is printed with its signature. Any other argument is parsed as signature
 * text and printed in two forms.
 */
package example;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.spring.integration.util.SimpleMethodSignature;

import java.nio.file.Path;

// Prints the signature read from each text argument, or of each method of each class in each .java file argument.
public class MethodSignature {
  public static void main(String[] args) {
    for (String arg : args) {
      if (arg.endsWith(".java")) {
        Path file = Path.of(arg).toAbsolutePath();
        // Each file gets a project rooted at its own folder.
        PsiManager psiManager = PsiManager.getInstance(new Project(file.getParent()));
        PsiJavaFile javaFile = (PsiJavaFile)psiManager.findFile(LocalFileSystem.getInstance().findFileByPath(file.toString()));
        for (PsiClass aClass : javaFile.getClasses()) print(aClass);
      }
      else {
        SimpleMethodSignature signature = SimpleMethodSignature.get(arg);
        // An unparsable text prints "null"; otherwise toString(true) and toString(false) are
        // printed side by side, separated by " | ".
        System.out.println(arg + " -> " + (signature == null ? "null" : signature.toString(true) + " | " + signature.toString(false)));
      }
    }
  }

  private static void print(PsiClass aClass) {
    for (PsiMethod method : aClass.getMethods()) {
      System.out.println(aClass.getQualifiedName() + "#" + method.getName() + " -> " + SimpleMethodSignature.get(method));
    }
    // Recursing into inner classes prints nested methods under the inner class's own qualified
    // name.
    for (PsiClass inner : aClass.getInnerClasses()) print(inner);
  }
}

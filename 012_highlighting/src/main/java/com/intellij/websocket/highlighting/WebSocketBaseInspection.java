/*
 * Base for local inspections that check Java classes only in modules that can see the
 * javax.websocket API. The visitor finds each visited class's module. If that module's scope, with
 * dependencies and libraries, resolves javax.websocket.OnMessage, it passes the class, holder and
 * module to checkClass, where subclasses report problems.
 */
package com.intellij.websocket.highlighting;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.JavaElementVisitor;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.search.GlobalSearchScope;

import org.jetbrains.annotations.NotNull;

public abstract class WebSocketBaseInspection extends LocalInspectionTool {

  @NotNull
  @Override
  public PsiElementVisitor buildVisitor(@NotNull final ProblemsHolder holder, boolean isOnTheFly) {
    return new JavaElementVisitor() {
      @Override
      public void visitClass(PsiClass aClass) {
        Module module = ModuleUtilCore.findModuleForPsiElement(aClass);
        // Classes outside any module are skipped, and the API lookup is repeated for every visited
        // class.
        if (module != null && hasWebSocketApi(module)) {
          checkClass(aClass, holder, module);
        }
      }
    };
  }

  private static boolean hasWebSocketApi(@NotNull Module module) {
    return JavaPsiFacade.getInstance(module.getProject())
             .findClass("javax.websocket.OnMessage", GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module)) != null;
  }

  /**
   * Called once for each visited class that passed the module check; problems go into holder.
   */
  protected abstract void checkClass(PsiClass aClass, ProblemsHolder holder, @NotNull Module module);
}

// Stand-in for the host IDE's JAM service: the element that the first matching meta gives.
package com.intellij.jam;

import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierListOwner;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class JamService {
  private final Project myProject;

  private JamService(Project project) {
    myProject = project;
  }

  public static JamService getJamService(Project project) {
    return project.getService(JamService.class, JamService::new);
  }

  public <T extends JamElement> List<T> getJamMethodElements(JamMethodMeta<T> meta, String annotationName, GlobalSearchScope scope) {
    List<T> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      for (Path root : module.getSourceRoots()) {
        try (Stream<Path> files = Files.walk(root)) {
          files.filter(p -> p.toString().endsWith(".java")).sorted().map(VirtualFile::new).filter(scope::contains)
            .map(file -> PsiManager.getInstance(myProject).findFile(file))
            .forEach(file -> collectMethodElements(((PsiJavaFile)file).getClasses(), meta, result));
        }
        catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      }
    }
    return result;
  }

  private static <T extends JamElement> void collectMethodElements(PsiClass[] classes, JamMethodMeta<T> meta, List<T> result) {
    for (PsiClass aClass : classes) {
      for (PsiMethod method : aClass.getMethods()) {
        T element = meta.getJamElement(method);
        if (element != null) result.add(element);
      }
      collectMethodElements(aClass.getInnerClasses(), meta, result);
    }
  }

  @SafeVarargs
  @SuppressWarnings("unchecked")
  public final <T extends JamElement> T getJamElement(PsiElement element, JamMemberMeta<?, ? extends T>... metas) {
    if (!(element instanceof PsiModifierListOwner)) return null;
    for (JamMemberMeta<?, ? extends T> meta : metas) {
      T jamElement = ((JamMemberMeta<PsiModifierListOwner, ? extends T>)meta).getJamElement((PsiModifierListOwner)element);
      if (jamElement != null) return jamElement;
    }
    return null;
  }
}

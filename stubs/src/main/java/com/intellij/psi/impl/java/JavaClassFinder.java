// Stand-in for the host IDE's class lookup: source files under the project's source roots, then loadable classes.
package com.intellij.psi.impl.java;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public class JavaClassFinder {
  private static final Map<Module, ClassLoader> ourLoaders = new ConcurrentHashMap<>();

  static boolean exists(PsiElement context, String qualifiedName) {
    return find(context, qualifiedName) != null;
  }

  static PsiClass find(PsiElement context, String qualifiedName) {
    for (Module module : ModuleManager.getInstance(context.getProject()).getModules()) {
      for (Path root : module.getSourceRoots()) {
        PsiClass found = findInRoot(context.getProject(), root, qualifiedName);
        if (found != null) return found;
      }
    }
    PsiFile file = context.getContainingFile();
    PsiClass found = file instanceof PsiJavaFile ? findIn(((PsiJavaFile)file).getClasses(), qualifiedName) : null;
    return found != null ? found : findLibraryClass(context.getProject(), ModuleUtilCore.findModuleForPsiElement(context), qualifiedName);
  }

  public static PsiClass findInModule(Project project, Module module, String qualifiedName) {
    for (Module each : module == null ? List.of(ModuleManager.getInstance(project).getModules()) : withDependencies(module, new LinkedHashSet<>())) {
      for (Path root : each.getSourceRoots()) {
        PsiClass found = findInRoot(project, root, qualifiedName);
        if (found != null) return found;
      }
    }
    return findLibraryClass(project, module, qualifiedName);
  }

  public static List<PsiJavaFile> findFiles(Project project, GlobalSearchScope scope) {
    List<PsiJavaFile> result = new ArrayList<>();
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      for (Path root : module.getSourceRoots()) {
        try (Stream<Path> files = Files.walk(root)) {
          files.filter(p -> p.toString().endsWith(".java")).sorted().map(VirtualFile::new).filter(scope::contains)
            .forEach(file -> result.add((PsiJavaFile)PsiManager.getInstance(project).findFile(file)));
        }
        catch (IOException e) {
          throw new UncheckedIOException(e);
        }
      }
    }
    return result;
  }

  private static Set<Module> withDependencies(Module module, Set<Module> result) {
    if (result.add(module)) {
      for (Module dependency : module.getDependencies()) withDependencies(dependency, result);
    }
    return result;
  }

  private static PsiClass findLibraryClass(Project project, Module module, String qualifiedName) {
    ClassLoader loader = module == null ? ClassLoader.getSystemClassLoader() : ourLoaders.computeIfAbsent(module, JavaClassFinder::createLoader);
    for (String name = qualifiedName; ; ) {
      try {
        // Library classes are loaded through a class loader, without being initialized, and
        // wrapped for reflection, whereas the host IDE reads class files into compiled-class PSI
        // without loading them.
        return new ReflectionClass(Class.forName(name, false, loader), module, project);
      }
      catch (ClassNotFoundException | LinkageError e) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) return null;
        name = name.substring(0, dot) + "$" + name.substring(dot + 1);
      }
    }
  }

  private static ClassLoader createLoader(Module module) {
    URL[] urls = withDependencies(module, new LinkedHashSet<>()).stream().flatMap(m -> Stream.concat(m.getLibraries().stream(),
      m.getLibraryDependencies().stream().flatMap(l -> Stream.of(l.getUrls(OrderRootType.CLASSES))).map(url -> Path.of(VfsUtil.urlToPath(url))))).map(path -> {
      try {
        return path.toUri().toURL();
      }
      catch (MalformedURLException e) {
        throw new IllegalArgumentException(e);
      }
    }).toArray(URL[]::new);
    return new URLClassLoader(urls, ClassLoader.getPlatformClassLoader());
  }

  private static PsiClass findInRoot(Project project, Path root, String qualifiedName) {
    String[] parts = qualifiedName.split("\\.");
    Path path = root;
    for (int i = 0; i < parts.length; i++) {
      path = path.resolve(parts[i]);
      Path source = Path.of(path + ".java");
      if (Files.isRegularFile(source)) {
        PsiFile file = PsiManager.getInstance(project).findFile(new VirtualFile(source));
        if (file instanceof PsiJavaFile) return findIn(((PsiJavaFile)file).getClasses(), qualifiedName);
      }
    }
    return null;
  }

  private static PsiClass findIn(PsiClass[] classes, String qualifiedName) {
    for (PsiClass aClass : classes) {
      if (qualifiedName.equals(aClass.getQualifiedName())) return aClass;
      if (qualifiedName.startsWith(aClass.getQualifiedName() + ".")) {
        PsiClass inner = findIn(aClass.getInnerClasses(), qualifiedName);
        if (inner != null) return inner;
      }
    }
    return null;
  }
}

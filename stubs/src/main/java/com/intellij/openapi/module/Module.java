// Stand-in for the host IDE's module: a content root with source roots, library jars, library and module dependencies, a module type.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Module {
  private final Project myProject;
  private final String myName;
  private final Path myRoot;
  private final List<Path> mySourceRoots = new ArrayList<>();
  private final List<Path> myLibraries = new ArrayList<>();
  private final List<Module> myDependencies = new ArrayList<>();
  private final List<Boolean> myExported = new ArrayList<>();
  private final Map<Library, Boolean> myLibraryDependencies = new LinkedHashMap<>();
  private ModuleType myModuleType = JavaModuleType.getModuleType();

  public Module(Project project, String name, Path root) {
    myProject = project;
    myName = name;
    myRoot = root.toAbsolutePath().normalize();
    // Constructing a module registers it with the project's module manager, whereas the platform
    // creates modules through the module manager.
    ModuleManager.getInstance(project).addModule(this);
  }

  public static Module fromDirectory(Project project, Path dir) throws java.io.IOException {
    Module module = new Module(project, dir.toAbsolutePath().normalize().getFileName().toString(), dir);
    Path src = dir.resolve("src");
    module.addSourceRoot(Files.isDirectory(src) ? src : dir);
    Path lib = dir.resolve("lib");
    if (Files.isDirectory(lib)) {
      try (var jars = Files.list(lib)) {
        jars.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(module::addLibrary);
      }
    }
    return module;
  }

  public Project getProject() {
    return myProject;
  }

  public String getName() {
    return myName;
  }

  public Path getRoot() {
    return myRoot;
  }

  public List<Path> getSourceRoots() {
    return mySourceRoots;
  }

  public List<Path> getLibraries() {
    return myLibraries;
  }

  public List<Module> getDependencies() {
    return myDependencies;
  }

  public List<Library> getLibraryDependencies() {
    return new ArrayList<>(myLibraryDependencies.keySet());
  }

  public boolean isExported(Library library) {
    return myLibraryDependencies.get(library);
  }

  public void addLibraryDependency(Library library, boolean exported) {
    myLibraryDependencies.put(library, exported);
  }

  public ModuleType getModuleType() {
    return myModuleType;
  }

  public void setModuleType(ModuleType moduleType) {
    myModuleType = moduleType;
  }

  public boolean isExported(Module dependency) {
    return myExported.get(myDependencies.indexOf(dependency));
  }

  public void addSourceRoot(Path root) {
    mySourceRoots.add(root.toAbsolutePath().normalize());
  }

  public void addLibrary(Path jarOrDir) {
    myLibraries.add(jarOrDir.toAbsolutePath().normalize());
  }

  public void addDependency(Module module, boolean exported) {
    myDependencies.add(module);
    myExported.add(exported);
  }

  public GlobalSearchScope getModuleContentScope() {
    return new GlobalSearchScope() {
      @Override
      public boolean contains(VirtualFile file) {
        // Any file under the root path counts, with no excluded folders, which the platform's
        // content scope leaves out.
        return file.toNioPath().startsWith(myRoot);
      }

      @Override
      public Module getModule() {
        return Module.this;
      }
    };
  }

  @Override
  public String toString() {
    return "Module: '" + myName + "'";
  }
}

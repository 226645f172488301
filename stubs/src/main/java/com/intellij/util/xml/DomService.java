// Stand-in for the host IDE's DOM service: finds the XML files in a scope whose root binds to a class.
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Stream;

public class DomService {
  private static final DomService INSTANCE = new DomService();

  public static DomService getInstance() {
    return INSTANCE;
  }

  public Collection<VirtualFile> getDomFileCandidates(Class<? extends DomElement> rootClass, Project project, GlobalSearchScope scope) {
    Set<VirtualFile> candidates = new LinkedHashSet<>();
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      // This stub walks each module root on disk and parses every .xml file, so an I/O error
      // surfaces as an UncheckedIOException; the IDE looks candidates up in its index instead.
      try (Stream<Path> files = Files.walk(module.getRoot())) {
        files.filter(path -> path.toString().endsWith(".xml")).sorted().forEach(path -> {
          PsiFile file = PsiManager.getInstance(project).findFile(new VirtualFile(path));
          if (file instanceof XmlFile && scope.contains(file.getVirtualFile()) && DomManager.getDomManager(project).getFileElement((XmlFile)file, rootClass) != null) {
            candidates.add(file.getVirtualFile());
          }
        });
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
    return candidates;
  }
}

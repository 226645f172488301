// Stand-in for the host IDE's PSI manager: parses real files into PSI, once per file and again after it was written.
package com.intellij.psi;

import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.lang.ParserDefinition;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.PsiPlainTextFileImpl;
import com.intellij.psi.impl.java.JavaParserFile;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.psi.xml.XmlFile;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PsiManager {
  private final Project myProject;
  private final Map<VirtualFile, PsiFile> myFiles = new ConcurrentHashMap<>();
  private final Map<VirtualFile, Long> myStamps = new ConcurrentHashMap<>();

  private PsiManager(Project project) {
    myProject = project;
  }

  public static PsiManager getInstance(Project project) {
    return project.getService(PsiManager.class, PsiManager::new);
  }

  public Project getProject() {
    return myProject;
  }

  public PsiFile findFile(VirtualFile file) {
    if (file == null || file.isDirectory() || !file.isValid()) return null;
    // A file changed on disk without going through this stub's VirtualFile keeps its stamp, so its
    // old parse stays cached here.
    Long known = myStamps.put(file, file.getModificationStamp());
    if (known != null && known != file.getModificationStamp()) {
      myFiles.remove(file);
      PsiModificationTracker.getInstance(myProject).incCounter();
    }
    return myFiles.computeIfAbsent(file, this::parse);
  }

  public PsiDirectory findDirectory(VirtualFile file) {
    return file != null && file.isDirectory() ? new PsiDirectory(myProject, file) : null;
  }

  private PsiFile parse(VirtualFile file) {
    if ("java".equals(file.getExtension())) return new JavaParserFile(myProject, file);
    if ("xml".equals(file.getExtension())) return new XmlFile(myProject, file);
    ParserDefinition definition = LanguageParserDefinitions.INSTANCE.forExtension(file.getExtension());
    if (definition != null) return definition.createFile(new FileViewProvider(this, file));
    return new PsiPlainTextFileImpl(myProject, file);
  }
}

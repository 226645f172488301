package com.intellij.lang.aspectj;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.aspectj.build.config.AjPathEntries;
import com.intellij.lang.aspectj.refactoring.pushIn.PushInHandler;
import com.intellij.lang.aspectj.setup.AjPostStartupActivity;
import com.intellij.lang.aspectj.util.LibraryUtil;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.*;
import com.intellij.openapi.module.*;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.*;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import org.aspectj.lang.JoinPoint;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.*;
import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

class AspectJProjectTest {
  @TempDir
  Path myDir;

  private Project project(String... files) throws Exception {
    for (int i = 0; i < files.length; i += 2) {
      Files.createDirectories(myDir.resolve(files[i]).getParent());
      Files.writeString(myDir.resolve(files[i]), files[i + 1]);
    }
    return new Project(myDir);
  }

  private PsiElement psi(Project project, String path) {
    VirtualFile file = new VirtualFile(myDir.resolve(path));
    return file.isDirectory() ? PsiManager.getInstance(project).findDirectory(file) : PsiManager.getInstance(project).findFile(file);
  }

  @Test
  void pushesMembersIntoTargetsAndDeletesEmptiedAspects() throws Exception {
    Project project = project("src/Point.java", "class Point {\n}\n", "src/Moves.aj", "aspect Moves {\n  int Point.x;\n  void Point.move() {}\n}\n",
                              "src/Keep.aj", "aspect Keep {\n  int Point.y;\n  void log() {}\n}\n");
    Module.fromDirectory(project, myDir);
    new PushInHandler().invoke(project, new PsiElement[]{psi(project, "src"), psi(project, "src/Point.java")}, null);
    assertEquals("class Point {\n\n    int y;\n\n    int x;\n\n    void move() {}\n}\n", Files.readString(myDir.resolve("src/Point.java")));
    assertFalse(Files.exists(myDir.resolve("src/Moves.aj")));
    assertEquals("aspect Keep {\n  void log() {}\n}\n", Files.readString(myDir.resolve("src/Keep.aj")));
  }

  @Test
  void pushesTheDeclarationAtTheCaretAndKeepsTheAspectWhenAsked() throws Exception {
    Project project = project("src/Point.java", "class Point {}", "src/Moves.aj", "aspect Moves {\n  int Point.x;\n  int Point.y;\n}\n");
    Module.fromDirectory(project, myDir);
    PropertiesComponent.getInstance().setValue("action.push.in.delete.aspects", "false", "true");
    try {
      Editor editor = new Editor() {
        @Override
        public CaretModel getCaretModel() {
          return () -> "aspect Moves {\n  int Po".length();
        }
      };
      new PushInHandler().invoke(project, editor, (com.intellij.psi.PsiFile)psi(project, "src/Moves.aj"), null);
    }
    finally {
      PropertiesComponent.getInstance().setValue("action.push.in.delete.aspects", "true", "true");
    }
    assertEquals("class Point {\n    int x;\n}", Files.readString(myDir.resolve("src/Point.java")));
    assertEquals("aspect Moves {\n  int Point.y;\n}\n", Files.readString(myDir.resolve("src/Moves.aj")));
  }

  @Test
  void showsTheErrorWhenNothingValidIsSelected() throws Exception {
    Project project = project("src/Point.java", "class Point {}");
    Module.fromDirectory(project, myDir);
    ApplicationManager.getApplication().setUnitTestMode(true);
    try {
      assertThrows(CommonRefactoringUtil.RefactoringErrorHintException.class,
                   () -> new PushInHandler().invoke(project, new PsiElement[]{psi(project, "src/Point.java")}, null));
    }
    finally {
      ApplicationManager.getApplication().setUnitTestMode(false);
    }
  }

  @Test
  void warnsOnceAboutAspectPathEntriesInTheCompilerSettings() throws Exception {
    String settings = "<project><component name='AjcSettings'><option name='aspectPath'><list><option value='a'/><option value='b'/></list></option></component></project>";
    Project project = project(".idea/aspectj.xml", settings);
    Project reopened = new Project(myDir);
    new AjPostStartupActivity().runActivity(project);
    new AjPostStartupActivity().runActivity(project);
    new AjPostStartupActivity().runActivity(reopened);
    assertEquals(List.of(), Notifications.Bus.getNotifications(reopened));
    assertEquals(1, Notifications.Bus.getNotifications(project).size());
    assertTrue(Notifications.Bus.getNotifications(project).get(0).toString().contains("<b>b</b><b>a</b>."));
  }

  @Test
  void offersJavaLibrariesAndModulesFollowingExportedDependenciesOnce() throws Exception {
    Project project = project();
    Module app = new Module(project, "app", myDir.resolve("app"));
    Module core = new Module(project, "core", myDir.resolve("core"));
    Module web = new Module(project, "web", myDir.resolve("web"));
    web.setModuleType(new ModuleType("WEB_MODULE"));
    Library shared = LibraryTablesRegistrar.getInstance().getLibraryTable(project).createLibrary("shared");
    shared.addRoot("file:///shared.jar", OrderRootType.CLASSES);
    Library hidden = LibraryTablesRegistrar.getInstance().getLibraryTable(project).createLibrary("hidden");
    hidden.addRoot("file:///hidden.jar", OrderRootType.CLASSES);
    Library tools = LibraryTablesRegistrar.getInstance().getLibraryTable().createLibrary("tools-" + myDir.getFileName());
    app.addDependency(core, false);
    app.addLibraryDependency(tools, false);
    core.addLibraryDependency(shared, true);
    core.addLibraryDependency(hidden, false);
    core.addDependency(web, true);
    core.addDependency(app, true);
    assertEquals(List.of(shared, core), LibraryUtil.getAspectPathCandidates(app, List.of()));
    assertEquals(List.of(shared, hidden), LibraryUtil.getAspectPathCandidates(core, List.of(app)));
    tools.addRoot("file:///tools.jar", OrderRootType.CLASSES);
    List<AjPathEntries.Entry> entries = List.of(LibraryUtil.create(tools), LibraryUtil.create(shared), LibraryUtil.create(core));
    assertEquals(List.of(AjPathEntries.AppLibraryEntry.class, AjPathEntries.ProjectLibraryEntry.class, AjPathEntries.ModuleEntry.class),
                 entries.stream().map(Object::getClass).toList());
    Map<AjPathEntries.Entry, Object> mapped = LibraryUtil.mapEntries(entries, project);
    assertEquals(List.of(tools, shared, core), entries.stream().map(mapped::get).toList());
    assertFalse(LibraryUtil.hasAjRunTime(app));
    Module woven = new Module(project, "woven", myDir.resolve("woven"));
    woven.addLibrary(Path.of(JoinPoint.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
    assertTrue(LibraryUtil.hasAjRunTime(woven));
  }
}

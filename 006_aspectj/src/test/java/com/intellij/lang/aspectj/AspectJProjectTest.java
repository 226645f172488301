package com.intellij.lang.aspectj;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.aspectj.build.config.AjPathEntries.*;
import com.intellij.lang.aspectj.refactoring.pushIn.PushInHandler;
import com.intellij.lang.aspectj.setup.AjPostStartupActivity;
import com.intellij.lang.aspectj.util.LibraryUtil;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.*;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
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
    Project project = new Project(myDir);
    Module.fromDirectory(project, myDir);
    return project;
  }

  private String read(String path) throws Exception {
    return Files.readString(myDir.resolve(path));
  }

  @Test
  void pushesSelectedMembersIntoTargetsAndDeletesEmptiedAspects() throws Exception {
    Project project = project("src/Point.java", "class Point {\n}\n", "src/Moves.aj", "aspect Moves {\n  int Point.x;\n  void Point.move() {}\n}\n",
                              "src/Keep.aj", "aspect Keep {\n  int Point.y;\n  void log() {}\n}\n");
    PsiManager manager = PsiManager.getInstance(project);
    new PushInHandler().invoke(project, new PsiElement[]{manager.findDirectory(new VirtualFile(myDir.resolve("src"))),
      manager.findFile(new VirtualFile(myDir.resolve("src/Point.java")))}, null);
    assertEquals("class Point {\n\n    int y;\n\n    int x;\n\n    void move() {}\n}\n", read("src/Point.java"));
    assertFalse(Files.exists(myDir.resolve("src/Moves.aj")));
    assertEquals("aspect Keep {\n  void log() {}\n}\n", read("src/Keep.aj"));
    ApplicationManager.getApplication().setUnitTestMode(true);
    try {
      assertThrows(CommonRefactoringUtil.RefactoringErrorHintException.class, () -> new PushInHandler().invoke(project, new PsiElement[]{
        manager.findFile(new VirtualFile(myDir.resolve("src/Point.java")))}, null));
    }
    finally {
      ApplicationManager.getApplication().setUnitTestMode(false);
    }
  }

  @Test
  void pushesTheDeclarationAtTheCaretAndKeepsTheAspectWhenAsked() throws Exception {
    Project project = project("src/Point.java", "class Point {}", "src/Moves.aj", "aspect Moves {\n  int Point.x;\n}\n");
    PropertiesComponent.getInstance().setValue("action.push.in.delete.aspects", "false", "true");
    try {
      new PushInHandler().invoke(project, new Editor() {
        @Override
        public CaretModel getCaretModel() {
          return () -> "aspect Moves {\n  int Po".length();
        }
      }, PsiManager.getInstance(project).findFile(new VirtualFile(myDir.resolve("src/Moves.aj"))), null);
    }
    finally {
      PropertiesComponent.getInstance().setValue("action.push.in.delete.aspects", "true", "true");
    }
    assertEquals(List.of("class Point {\n    int x;\n}", "aspect Moves {\n}\n"), List.of(read("src/Point.java"), read("src/Moves.aj")));
  }

  @Test
  void warnsOnceAboutAspectPathEntriesInTheCompilerSettings() throws Exception {
    Project project = project(".idea/aspectj.xml", "<project><component name='AjcSettings'><option name='aspectPath'><list>" +
                                                   "<option value='a'/><option value='b'/></list></option></component></project>");
    new AjPostStartupActivity().runActivity(project);
    new AjPostStartupActivity().runActivity(project);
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
    LibraryTable table = LibraryTablesRegistrar.getInstance().getLibraryTable(project);
    Library shared = table.createLibrary("shared");
    Library hidden = table.createLibrary("hidden");
    Library tools = LibraryTablesRegistrar.getInstance().getLibraryTable().createLibrary("tools-" + myDir.getFileName());
    shared.addRoot("file:///shared.jar", OrderRootType.CLASSES);
    hidden.addRoot("file:///hidden.jar", OrderRootType.CLASSES);
    app.addDependency(core, false);
    app.addLibraryDependency(tools, false);
    core.addLibraryDependency(shared, true);
    core.addLibraryDependency(hidden, false);
    core.addDependency(web, true);
    core.addDependency(app, true);
    assertEquals(List.of(shared, core), LibraryUtil.getAspectPathCandidates(app, List.of()));
    assertEquals(List.of(shared, hidden), LibraryUtil.getAspectPathCandidates(core, List.of(app)));
    tools.addRoot("file:///tools.jar", OrderRootType.CLASSES);
    List<Entry> entries = List.of(LibraryUtil.create(tools), LibraryUtil.create(shared), LibraryUtil.create(core));
    assertEquals(List.of(AppLibraryEntry.class, ProjectLibraryEntry.class, ModuleEntry.class), entries.stream().map(Object::getClass).toList());
    Map<Entry, Object> mapped = LibraryUtil.mapEntries(entries, project);
    assertEquals(List.of(tools, shared, core), entries.stream().map(mapped::get).toList());
    assertFalse(LibraryUtil.hasAjRunTime(app));
    Module woven = new Module(project, "woven", myDir.resolve("woven"));
    woven.addLibrary(Path.of(JoinPoint.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
    assertTrue(LibraryUtil.hasAjRunTime(woven));
  }
}

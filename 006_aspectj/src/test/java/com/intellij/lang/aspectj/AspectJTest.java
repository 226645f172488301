/*
 * Tests the AspectJ plugin against small projects written into a temporary directory: stub
 * indexing of aspects, the declarations an aspect offers to resolution, resolution of inter-type
 * references, the push-in refactoring, the aspect-path startup warning, and library and module
 * discovery. project() writes path and content pairs and builds a module over the directory, psi()
 * maps a relative path back to a PSI file or directory, and tracing() sets up the shared demo
 * sources. The class is itself the IndexSink handed to indexStub, so index occurrences land in
 * myEntries next to the stub descriptions, in the order they are produced.
 */
package com.intellij.lang.aspectj;

import com.intellij.lang.aspectj.build.config.AjPathEntries.*;
import com.intellij.lang.aspectj.psi.*;
import com.intellij.lang.aspectj.psi.stub.impl.StubBaseWithFlags;
import com.intellij.lang.aspectj.refactoring.pushIn.PushInHandler;
import com.intellij.lang.aspectj.setup.AjPostStartupActivity;
import com.intellij.lang.aspectj.util.LibraryUtil;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.*;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.impl.java.stubs.PsiClassStub;
import com.intellij.psi.scope.*;
import com.intellij.psi.stubs.*;
import com.intellij.psi.tree.ILightStubFileElementType;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import org.aspectj.lang.JoinPoint;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

class AspectJTest implements IndexSink {
  /**
   * JUnit creates a new instance for each test, so each test starts with an empty list that
   * collects across the recursive index calls.
   */
  private final List<String> myEntries = new ArrayList<>();
  /**
   * A single aspect file holds a privileged, deprecated aspect with a pointcut, a static
   * initializer, field, method and class inter-type declarations, a target Ledger with no source,
   * and a nested aspect and class. It also holds a plain class with an annotated inner aspect, and
   * an abstract aspect.
   */
  private static final String TRACING = "package demo;\n/** @deprecated */\nprivileged aspect Tracing {\n  pointcut moves(): call(* *(..));\n  static { init(); }\n  public int Point.moves;\n" +
    "  void Box<T>.put(T item) {}\n  String Ledger.label;\n  class Point.Memo {}\n  static aspect Counting {}\n  class Cache {}\n  void log() {}\n}\n" +
    "class Outer {\n  @Deprecated aspect Inner {}\n}\nabstract aspect Auditing {\n  void audit() {}\n}\n";
  @TempDir
  Path myDir;

  private Project project(String... files) throws Exception {
    // The arguments alternate relative path and content, and parent directories are created before
    // each write.
    for (int i = 0; i < files.length; i += 2) {
      Files.createDirectories(myDir.resolve(files[i]).getParent());
      Files.writeString(myDir.resolve(files[i]), files[i + 1]);
    }
    Project project = new Project(myDir);
    Module.fromDirectory(project, myDir);
    return project;
  }

  private PsiElement psi(Project project, String path) {
    VirtualFile file = new VirtualFile(myDir.resolve(path));
    return file.isDirectory() ? PsiManager.getInstance(project).findDirectory(file) : PsiManager.getInstance(project).findFile(file);
  }

  private PsiAspectJFile tracing() throws Exception {
    Project project = project("src/demo/Point.java", "package demo;\nclass Point {}", "src/demo/Box.java", "package demo;\nclass Box<E> {}",
                              "src/demo/Tracing.aj", TRACING);
    return (PsiAspectJFile)psi(project, "src/demo/Tracing.aj");
  }

  // Stores and reads back each stub as the index does, then takes what it puts into the index.
  @SuppressWarnings({"unchecked", "rawtypes"})
  private List<String> index(StubElement<?> parent) throws IOException {
    // The recursion reaches every stub depth, so Outer's inner aspect is found even though Outer
    // itself adds no entry.
    for (StubElement<?> stub : parent.getChildrenStubs()) {
      if (stub.getStubType() instanceof ILightStubElementType type) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The copy read back with a null parent is what gets described and indexed, so anything
        // that serialize drops shows up as a mismatch.
        type.serialize(stub, new StubOutputStream(bytes));
        StubElement<?> copy = type.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
        // Each entry is the external id, the qualified name and the flags, separated by spaces.
        myEntries.add(type.getExternalId() + " " + ((PsiClassStub<?>)copy).getQualifiedName() + " " + ((StubBaseWithFlags<?>)copy).getFlags());
        type.indexStub(copy, this);
      }
      index(stub);
    }
    return myEntries;
  }

  @Override
  public <Psi extends PsiElement, K> void occurrence(StubIndexKey<K, Psi> indexKey, K value) {
    myEntries.add(indexKey + "=" + value);
  }

  @Test
  void indexesStoredStubsOfAspectsAndInterTypeClasses() throws Exception {
    PsiAspectJFile file = tracing();
    // Each aspect gives its entry, then its short name, then the hash code of its qualified name.
    // The inter-type class Point.Memo has no qualified name and is keyed by its short name and its
    // target Point, and the plain classes Cache and Outer give nothing.
    assertEquals(List.of("aj.ASPECT demo.Tracing 5", "java.class.shortname=Tracing", "java.class.fqn=" + "demo.Tracing".hashCode(),
                         "aj.INTER_TYPE_CLASS null 0", "java.class.shortname=Memo", "aj.class.shortName=Memo", "aj.interTypeClass=Point",
                         "aj.ASPECT demo.Tracing.Counting 0", "java.class.shortname=Counting", "java.class.fqn=" + "demo.Tracing.Counting".hashCode(),
                         "aj.ASPECT demo.Outer.Inner 2", "java.class.shortname=Inner", "java.class.fqn=" + "demo.Outer.Inner".hashCode(),
                         "aj.ASPECT demo.Auditing 0", "java.class.shortname=Auditing", "java.class.fqn=" + "demo.Auditing".hashCode()),
                 index(((ILightStubFileElementType<?>)file.getNode().getElementType()).getBuilder().buildStubTree(file)));
  }

  private static List<String> declarations(PsiAspect aspect, ElementClassHint.DeclarationKind kind, String name) {
    List<String> names = new ArrayList<>();
    aspect.processDeclarations(new PsiScopeProcessor() {
      @Override
      public boolean execute(PsiElement element, ResolveState state) {
        // Returning the result of names.add, always true for an ArrayList, keeps processing going
        // after each element.
        return names.add(((PsiNamedElement)element).getName() + (element instanceof PsiMethod ? ": " + ((PsiMethod)element).getReturnType().getPresentableText() : ""));
      }

      @Override
      @SuppressWarnings("unchecked")
      public <T> T getHint(Key<T> hintKey) {
        // A null name or kind gives no hint, so every declaration is reported; otherwise the hints
        // narrow the results to that name or kind.
        if (hintKey == NameHint.KEY) return name == null ? null : (T)(NameHint)state -> name;
        return hintKey == ElementClassHint.KEY && kind != null ? (T)(ElementClassHint)k -> k == kind : null;
      }
    }, ResolveState.initial(), null, aspect);
    return names;
  }

  @Test
  void aspectOffersSyntheticMethodsFirstUnlessAbstract() throws Exception {
    PsiClass[] classes = tracing().getClasses();
    PsiAspect tracing = (PsiAspect)classes[0];
    // The synthetic hasAspect and aspectOf come before the members, and the pointcut, the
    // inter-type members and the initializer are not listed.
    assertEquals(List.of("hasAspect: boolean", "aspectOf: Tracing", "log: void", "Counting", "Cache"), declarations(tracing, null, null));
    assertEquals(List.of("aspectOf: Tracing"), declarations(tracing, ElementClassHint.DeclarationKind.METHOD, "aspectOf"));
    // The abstract Auditing offers no synthetic methods.
    assertEquals(List.of("audit: void"), declarations((PsiAspect)classes[2], null, null));
    // Counting is not privileged even though it is nested in a privileged aspect.
    assertEquals(List.of(true, false, false, "PsiAspect:Tracing"),
                 List.of(tracing.isPrivileged(), ((PsiAspect)tracing.getInnerClasses()[0]).isPrivileged(), tracing.isInterface(), tracing.toString()));
  }

  @Test
  void interTypeReferencesResolveToTargetsAndTheirTypeParameters() throws Exception {
    List<PsiInterTypeDeclaration> declarations = ((PsiAspect)tracing().getClasses()[0]).getInterTypeDeclarations();
    PsiInterTypeReference point = declarations.get(0).getInterTypeReference();
    assertEquals(List.of("Point", "demo.Point"), List.of(point.getReferencedClassName(), point.getReferencedClass().getQualifiedName()));
    // The first child list of the Box<T> reference holds the argument T, which resolves to Box's
    // own parameter E.
    PsiElement argument = declarations.get(1).getInterTypeReference().getReferenceElement().getChildren()[0].getChildren()[0];
    PsiTypeParameter parameter = (PsiTypeParameter)((PsiTypeElement)argument).getInnermostComponentReferenceElement().resolve();
    assertEquals("E of demo.Box", parameter.getName() + " of " + ((PsiClass)parameter.getParent()).getQualifiedName());
    PsiInterTypeReference ledger = declarations.get(2).getInterTypeReference();
    assertNull(ledger.getReferencedClass());
    // Writing Ledger.java does not change the cached null until the modification counter is
    // bumped.
    Files.writeString(myDir.resolve("src/demo/Ledger.java"), "package demo;\nclass Ledger {}\n");
    assertNull(ledger.getReferencedClass());
    PsiModificationTracker.getInstance(ledger.getProject()).incCounter();
    assertEquals("demo.Ledger", ledger.getReferencedClass().getQualifiedName());
  }

  @Test
  void pushesSelectedMembersIntoTargetsAndDeletesEmptiedAspects() throws Exception {
    // Point has no package line, so Keep's import goes in at offset 0, and the expected text lists
    // Keep's members before Moves'; Point.java is selected as well but holds no inter-type
    // declarations.
    Project project = project("src/Point.java", "class Point {\n}\n", "src/Moves.aj", "aspect Moves {\n  int Point.x;\n  void Point.move() {}\n}\n",
                              "src/Keep.aj", "import java.util.*;\naspect Keep {\n  List Point.y;\n  int[] Point.z = {1};\n  void log() {}\n  aspect Shadow {}\n}\n");
    new PushInHandler().invoke(project, new PsiElement[]{psi(project, "src"), psi(project, "src/Point.java")}, null);
    assertEquals("import java.util.*;\nclass Point {\n\n    List y;\n\n    int[] z = {1};\n\n    int x;\n\n    void move() {}\n}\n",
                 Files.readString(myDir.resolve("src/Point.java")));
    // Moves held only inter-type members, so its file is deleted, while Keep keeps log() and the
    // empty Shadow.
    assertFalse(Files.exists(myDir.resolve("src/Moves.aj")));
    assertEquals("import java.util.*;\naspect Keep {\n  void log() {}\n  aspect Shadow {}\n}\n", Files.readString(myDir.resolve("src/Keep.aj")));
    // Point.java alone has nothing to push, and the handler is expected to throw the error-hint
    // exception; unit-test mode is reset in finally so later tests run in normal mode.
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
    // The compiler settings file lists the aspect path entries a and b.
    Project project = project(".idea/aspectj.xml", "<project><component name='AjcSettings'><option name='aspectPath'><list>" +
                                                   "<option value='a'/><option value='b'/></list></option></component></project>");
    new AjPostStartupActivity().runActivity(project);
    new AjPostStartupActivity().runActivity(project);
    // Two startup runs must give a single notification, which names the entries as b, then a.
    assertEquals(1, Notifications.Bus.getNotifications(project).size());
    assertTrue(Notifications.Bus.getNotifications(project).get(0).toString().contains("<b>b</b>, <b>a</b>."));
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
    // Here app depends on core, unexported, and on the application-level tools, which has no roots
    // yet. Core exports shared, web and app, and keeps hidden unexported, while web has the
    // WEB_MODULE type.
    app.addDependency(core, false);
    app.addLibraryDependency(tools, false);
    core.addLibraryDependency(shared, true);
    core.addLibraryDependency(hidden, false);
    core.addDependency(web, true);
    core.addDependency(app, true);
    // For app the candidates are shared, reached through core's export, and core itself, while
    // hidden, tools, web and app do not appear.
    assertEquals(List.of(shared, core), LibraryUtil.getAspectPathCandidates(app, List.of()));
    // For core, with app passed in the list, the candidates are its own shared and hidden,
    // exported or not, and no module.
    assertEquals(List.of(shared, hidden), LibraryUtil.getAspectPathCandidates(core, List.of(app)));
    tools.addRoot("file:///tools.jar", OrderRootType.CLASSES);
    // Each kind maps to its own entry class, and mapEntries turns each entry back into the library
    // or module it came from.
    List<Entry> entries = List.of(LibraryUtil.create(tools), LibraryUtil.create(shared), LibraryUtil.create(core));
    assertEquals(List.of(AppLibraryEntry.class, ProjectLibraryEntry.class, ModuleEntry.class), entries.stream().map(Object::getClass).toList());
    assertEquals(List.of(tools, shared, core), entries.stream().map(LibraryUtil.mapEntries(entries, project)::get).toList());
    // Only a module that has the jar holding JoinPoint as a library counts as having the AspectJ
    // runtime.
    assertFalse(LibraryUtil.hasAjRunTime(app));
    Module woven = new Module(project, "woven", myDir.resolve("woven"));
    woven.addLibrary(Path.of(JoinPoint.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
    assertTrue(LibraryUtil.hasAjRunTime(woven));
  }
}

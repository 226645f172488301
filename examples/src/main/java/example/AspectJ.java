/*
 * The first argument is a project folder and the second picks a mode. "startup" runs the
 * post-startup activity twice and prints the project's notifications. "aspectpath" builds
 * libraries and modules from text files and prints aspect-path candidates. "pushin" pushes
 * inter-type members in over the first source root and dumps every source file. Any other mode
 * prints each AspectJ file as PSI ("psi") or as a stub tree. The class itself serves as visitor,
 * scope processor and index sink, and these callbacks share the myFound list.
 */
package example;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.aspectj.psi.*;
import com.intellij.lang.aspectj.refactoring.pushIn.PushInHandler;
import com.intellij.lang.aspectj.setup.AjPostStartupActivity;
import com.intellij.lang.aspectj.util.LibraryUtil;
import com.intellij.notification.Notifications;
import com.intellij.openapi.module.*;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.*;
import com.intellij.openapi.vfs.*;
import com.intellij.psi.*;
import com.intellij.psi.impl.java.stubs.PsiClassStub;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.stubs.*;
import com.intellij.psi.tree.ILightStubFileElementType;

import java.io.*;
import java.nio.file.*;
import java.util.*;

// aspectpath reads libraries.txt ("<library> <classes root>…") and modules.txt
// ("<module>[=<type>] <module or library>…", + marks exported ones).
public class AspectJ extends AjElementVisitor implements PsiScopeProcessor, IndexSink {
  /**
   * Collects strings from execute (declarations of an aspect) and occurrence (index keys);
   * visitAspect prints and clears it, and printStubs uses a fresh instance per stub so entries
   * from different stubs never mix.
   */
  private final List<String> myFound = new ArrayList<>();

  public static void main(String[] args) throws Exception {
    // Made absolute and normalized so the modules, resolved files and printed paths all derive
    // from one canonical folder.
    Path dir = Path.of(args[0]).toAbsolutePath().normalize();
    Project project = new Project(dir);
    switch (args[1]) {
      case "startup" -> {
        for (int i = 0; i < 2; i++) new AjPostStartupActivity().runActivity(project);
        System.out.println(Notifications.Bus.getNotifications(project));
      }
      case "aspectpath" -> aspectPath(project, dir);
      case "pushin" -> {
        // Any third argument stores "false" for this key, with "true" passed as its default value.
        if (args.length > 2) PropertiesComponent.getInstance().setValue("action.push.in.delete.aspects", "false", "true");
        Module module = Module.fromDirectory(project, dir);
        // Push-in starts from the directory of the module's first source root, so the module needs
        // at least one source root; get(0) throws on an empty list.
        new PushInHandler().invoke(project, new PsiElement[]{PsiManager.getInstance(project).findDirectory(new VirtualFile(module.getSourceRoots().get(0)))}, null);
        // Every .aj and .java file is printed in full afterwards, so the result of push-in can be
        // read file by file.
        for (Path path : files(dir)) System.out.println("=== " + path + "\n" + Files.readString(path));
      }
      default -> {
        Module.fromDirectory(project, dir);
        for (Path path : files(dir)) {
          // Only files the PSI manager parses as AspectJ files are printed; anything else is
          // skipped silently.
          if (!(PsiManager.getInstance(project).findFile(new VirtualFile(path)) instanceof PsiAspectJFile file)) continue;
          System.out.println(file);
          // One visitor instance serves the whole file, so visitAspect must clear myFound between
          // aspects; any mode other than "psi" prints the file's stub tree instead.
          if (args[1].equals("psi")) walk(file, new AspectJ());
          else printStubs(((ILightStubFileElementType<?>)file.getNode().getElementType()).getBuilder().buildStubTree(file), "  ");
        }
      }
    }
  }

  /**
   * matches needs the whole path to match, so "A.java" is kept and "A.java.bak" is not; sorting
   * gives a stable order and try-with-resources closes the directory stream.
   */
  private static List<Path> files(Path dir) throws IOException {
    try (var paths = Files.walk(dir)) {
      return paths.filter(p -> p.toString().matches(".*\\.(aj|java)")).sorted().toList();
    }
  }

  /**
   * Modules are created in a first pass over modules.txt and wired in a second, so a line may
   * depend on a module declared further down. For "app=web core+ rt", app gets type web, core is
   * found as a module and added as an exported dependency, and rt is not a module, so library rt
   * is added without export.
   */
  private static void aspectPath(Project project, Path dir) throws IOException {
    LibraryTable table = LibraryTablesRegistrar.getInstance().getLibraryTable(project);
    for (String line : Files.readAllLines(dir.resolve("libraries.txt"))) {
      // The first word names the library; every following word is a classes root resolved against
      // the project folder.
      String[] words = line.split(" ");
      Library library = table.createLibrary(words[0]);
      for (int i = 1; i < words.length; i++) library.addRoot(VfsUtil.pathToUrl(dir.resolve(words[i]).toString()), OrderRootType.CLASSES);
    }
    List<String[]> lines = Files.readAllLines(dir.resolve("modules.txt")).stream().map(line -> line.split(" ")).toList();
    for (String[] line : lines) {
      String[] name = line[0].split("=");
      Module module = new Module(project, name[0], dir.resolve(name[0]));
      // A module type is set only when the first word contains "=".
      if (name.length > 1) module.setModuleType(new ModuleType(name[1]));
    }
    ModuleManager modules = ModuleManager.getInstance(project);
    for (String[] line : lines) {
      // The "=type" suffix is dropped again to find the module created in the first pass.
      Module module = modules.findModuleByName(line[0].split("=")[0]);
      for (String word : Arrays.asList(line).subList(1, line.length)) {
        Module target = modules.findModuleByName(word.replace("+", ""));
        // Every "+" is stripped for the lookup, but the dependency is exported only when the word
        // ends with "+".
        if (target != null) module.addDependency(target, word.endsWith("+"));
        else module.addLibraryDependency(table.getLibraryByName(word.replace("+", "")), word.endsWith("+"));
      }
    }
    for (Module module : modules.getModules()) {
      System.out.println(module.getName() + " (" + ModuleType.get(module) + "), AspectJ runtime: " + LibraryUtil.hasAjRunTime(module));
      for (Object candidate : LibraryUtil.getAspectPathCandidates(module, List.of())) {
        // Each candidate is either a library or a module and is wrapped by the matching create
        // overload; the mapping printed next is computed for that entry alone.
        var entry = candidate instanceof Library ? LibraryUtil.create((Library)candidate) : LibraryUtil.create((Module)candidate);
        System.out.println("  candidate " + entry + " -> " + LibraryUtil.mapEntries(List.of(entry), project).get(entry));
      }
    }
  }

  // Each stub is stored and read back, as the index does, before it is indexed.
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static void printStubs(StubElement<?> parent, String indent) throws IOException {
    for (StubElement<?> stub : parent.getChildrenStubs()) {
      System.out.print(indent + stub.getStubType() + " " + ((PsiClassStub<?>)stub).getQualifiedName());
      if (stub.getStubType() instanceof ILightStubElementType type) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        type.serialize(stub, new StubOutputStream(bytes));
        // A fresh sink per stub keeps myFound limited to the index keys of this stub's
        // round-tripped copy.
        AspectJ sink = new AspectJ();
        type.indexStub(type.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())), null), sink);
        System.out.print(" " + type.getExternalId() + " " + sink.myFound);
      }
      System.out.println();
      // Children print under their parent, indented two more spaces per level.
      printStubs(stub, indent + "  ");
    }
  }

  @Override
  public <Psi extends PsiElement, K> void occurrence(StubIndexKey<K, Psi> indexKey, K value) {
    // Records each index occurrence as "key=value".
    myFound.add(indexKey + "=" + value);
  }

  @Override
  public void visitAspect(PsiAspect aspect) {
    // processDeclarations calls execute once per declaration, which fills myFound before it is
    // printed; clearing afterwards starts the next aspect from an empty list.
    aspect.processDeclarations(this, ResolveState.initial(), null, aspect);
    System.out.println("  aspect " + aspect.getQualifiedName() + (aspect.isPrivileged() ? " privileged" : "") + " offers " + myFound);
    myFound.clear();
  }

  @Override
  public boolean execute(PsiElement element, ResolveState state) {
    // ArrayList.add always returns true, so processing never stops early and every declaration is
    // listed; methods print as "name(): ReturnType" and anything else by toString.
    return myFound.add(element instanceof PsiMethod method ? method.getName() + "(): " + method.getReturnType().getPresentableText() : element.toString());
  }

  @Override
  public void visitInterTypeReference(PsiInterTypeReference reference) {
    PsiClass target = reference.getReferencedClass();
    // An unresolved target class prints as "null".
    System.out.print("    " + reference.getParent() + " on " + reference.getReferencedClassName() + " -> " + (target == null ? null : target.getQualifiedName()));
    // Children of the reference element other than the code reference itself are taken as argument
    // lists, whose children are type elements.
    for (PsiElement list : reference.getReferenceElement().getChildren()) {
      if (list instanceof PsiJavaCodeReferenceElement) continue;
      for (PsiElement argument : list.getChildren()) {
        // Each argument's innermost component reference is resolved, and the output shows its
        // class name and the qualified name of that class's parent class.
        PsiElement resolved = ((PsiTypeElement)argument).getInnermostComponentReferenceElement().resolve();
        System.out.print(", " + argument.getText() + " -> " + ((PsiClass)resolved).getName() + " of " + ((PsiClass)resolved.getParent()).getQualifiedName());
      }
    }
    System.out.println();
  }

  private static void walk(PsiElement element, AjElementVisitor visitor) {
    // Visits a node before its children, so output follows source order depth first.
    element.accept(visitor);
    for (PsiElement child : element.getChildren()) walk(child, visitor);
  }
}

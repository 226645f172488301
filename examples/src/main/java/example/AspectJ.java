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
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.*;
import com.intellij.psi.*;
import com.intellij.psi.impl.java.stubs.PsiClassStub;
import com.intellij.psi.scope.*;
import com.intellij.psi.stubs.*;
import com.intellij.psi.tree.ILightStubFileElementType;

import java.io.*;
import java.nio.file.*;
import java.util.*;

// Opens the project in <dir> (sources in src/). index: the stubs of each .aj file as stored and indexed; psi: its aspects with the
// methods they offer, their inner classes and inter-type targets; pushin: pushes the inter-type declarations in, printing the
// rewritten files; startup: runs the startup activity twice; aspectpath: the aspect path candidates of modules.txt's modules.
public class AspectJ extends AjElementVisitor implements PsiScopeProcessor, IndexSink {
  private final List<String> myFound = new ArrayList<>();

  public static void main(String[] args) throws Exception {
    if (args.length < 2 || !Files.isDirectory(Path.of(args[0])) || !List.of("index", "psi", "pushin", "startup", "aspectpath").contains(args[1])) {
      System.err.println("usage: AspectJ <dir> index|psi|pushin [--keep-aspects]|startup|aspectpath");
      System.exit(2);
    }
    Path dir = Path.of(args[0]).toAbsolutePath().normalize();
    Project project = new Project(dir);
    if (args[1].equals("startup")) {
      new AjPostStartupActivity().runActivity(project);
      new AjPostStartupActivity().runActivity(project);
      System.out.println("notifications: " + Notifications.Bus.getNotifications(project));
    }
    if (args[1].equals("aspectpath")) aspectPath(project, dir);
    if (args[1].matches("startup|aspectpath")) return;
    Module module = Module.fromDirectory(project, dir);
    List<Path> files;
    try (var paths = Files.walk(dir)) {
      files = paths.filter(p -> p.toString().matches(".*\\.(aj|java)")).sorted().toList();
    }
    if (args[1].equals("pushin")) pushIn(project, module, files, List.of(args).contains("--keep-aspects"));
    else for (Path path : files) {
      PsiFile file = PsiManager.getInstance(project).findFile(new VirtualFile(path));
      if (!(file instanceof PsiAspectJFile)) continue;
      System.out.println(file);
      if (args[1].equals("psi")) walk(file, new AspectJ());
      else printStubs(((ILightStubFileElementType<?>)file.getNode().getElementType()).getBuilder().buildStubTree(file), "  ");
    }
  }

  // Pushes in from the source folder; the dialog takes the remembered "delete aspects" choice, which --keep-aspects unticks.
  private static void pushIn(Project project, Module module, List<Path> files, boolean keepAspects) throws IOException {
    if (keepAspects) PropertiesComponent.getInstance().setValue("action.push.in.delete.aspects", "false", "true");
    PsiElement source = PsiManager.getInstance(project).findDirectory(new VirtualFile(module.getSourceRoots().get(0)));
    Map<Path, String> before = new HashMap<>();
    for (Path file : files) before.put(file, Files.readString(file));
    new PushInHandler().invoke(project, new PsiElement[]{source}, null);
    for (Path file : files) {
      if (!Files.exists(file)) System.out.println("deleted " + file);
      else if (!Files.readString(file).equals(before.get(file))) System.out.println("=== " + file + "\n" + Files.readString(file));
    }
  }

  // libraries.txt: a project library per line with its class roots; modules.txt: "<module> [<type>]:" and its dependencies,
  // modules or project libraries by name, + marking exported ones.
  private static void aspectPath(Project project, Path dir) throws IOException {
    LibraryTable table = LibraryTablesRegistrar.getInstance().getLibraryTable(project);
    for (String[] line : lines(dir.resolve("libraries.txt"))) {
      Library library = table.createLibrary(line[0]);
      for (int i = 1; i < line.length; i++) library.addRoot(VfsUtil.pathToUrl(dir.resolve(line[i]).toString()), OrderRootType.CLASSES);
    }
    List<String[]> lines = lines(dir.resolve("modules.txt"));
    for (String[] line : lines) {
      Module module = new Module(project, line[0].replace(":", ""), dir.resolve(line[0].replace(":", "")));
      if (!line[0].endsWith(":")) module.setModuleType(new ModuleType(line[1].replace(":", "")));
    }
    ModuleManager modules = ModuleManager.getInstance(project);
    for (String[] line : lines) {
      for (String dependency : Arrays.asList(line).subList(line[0].endsWith(":") ? 1 : 2, line.length)) {
        Module module = modules.findModuleByName(line[0].replace(":", ""));
        Module target = modules.findModuleByName(dependency.replace("+", ""));
        if (target != null) module.addDependency(target, dependency.endsWith("+"));
        else module.addLibraryDependency(table.getLibraryByName(dependency.replace("+", "")), dependency.endsWith("+"));
      }
    }
    for (Module module : modules.getModules()) {
      System.out.println(module.getName() + " (" + ModuleType.get(module) + "), AspectJ runtime: " + LibraryUtil.hasAjRunTime(module));
      for (Object candidate : LibraryUtil.getAspectPathCandidates(module, List.of())) {
        var entry = candidate instanceof Library ? LibraryUtil.create((Library)candidate) : LibraryUtil.create((Module)candidate);
        System.out.println("  candidate " + entry + " -> " + LibraryUtil.mapEntries(List.of(entry), project).get(entry));
      }
    }
  }

  private static List<String[]> lines(Path file) throws IOException {
    return Files.readAllLines(file).stream().filter(line -> !line.startsWith("#")).map(line -> line.trim().split("\\s+")).toList();
  }

  // Each stub is stored and read back, as the index does, before it is indexed.
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static void printStubs(StubElement<?> parent, String indent) throws IOException {
    for (StubElement<?> stub : parent.getChildrenStubs()) {
      System.out.print(indent + stub.getStubType() + " " + ((PsiClassStub<?>)stub).getQualifiedName());
      if (stub.getStubType() instanceof IStubElementType type) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        type.serialize(stub, new StubOutputStream(bytes));
        AspectJ sink = new AspectJ();
        type.indexStub(type.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())), null), sink);
        System.out.print(" " + type.getExternalId() + ", " + bytes.size() + " bytes, indexed " + sink.myFound);
      }
      System.out.println();
      printStubs(stub, indent + "  ");
    }
  }

  @Override
  public <Psi extends PsiElement, K> void occurrence(StubIndexKey<K, Psi> indexKey, K value) {
    myFound.add(indexKey + "=" + value);
  }

  @Override
  public void visitAspect(PsiAspect aspect) {
    myFound.clear();
    aspect.processDeclarations(this, ResolveState.initial(), null, aspect);
    System.out.println("  aspect " + aspect.getQualifiedName() + (aspect.isPrivileged() ? " (privileged)" : "") + ", methods " + myFound +
                       ", inner classes " + List.of(aspect.getInnerClasses()));
  }

  @Override
  public boolean execute(PsiElement element, ResolveState state) {
    return myFound.add(((PsiMethod)element).getName() + "(): " + ((PsiMethod)element).getReturnType().getPresentableText());
  }

  @Override
  @SuppressWarnings("unchecked")
  public <T> T getHint(Key<T> hintKey) {
    return hintKey == ElementClassHint.KEY ? (T)(ElementClassHint)kind -> kind == ElementClassHint.DeclarationKind.METHOD : null;
  }

  @Override
  public void visitInterTypeReference(PsiInterTypeReference reference) {
    PsiClass target = reference.getReferencedClass();
    System.out.print("    " + reference.getParent() + " on " + reference.getReferencedClassName() + " -> " + (target == null ? "unresolved" : target.getQualifiedName()));
    for (PsiElement list : reference.getReferenceElement().getChildren()) {
      for (PsiElement argument : list.getChildren()) {
        PsiElement resolved = ((PsiTypeElement)argument).getInnermostComponentReferenceElement().resolve();
        System.out.print(", " + argument.getText() + " -> " + ((PsiClass)resolved).getName() + " of " + ((PsiClass)resolved.getParent()).getQualifiedName());
      }
    }
    System.out.println();
  }

  private static void walk(PsiElement element, AjElementVisitor visitor) {
    element.accept(visitor);
    for (PsiElement child : element.getChildren()) walk(child, visitor);
  }
}

package example;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.aspectj.build.config.AjPathEntries.Entry;
import com.intellij.lang.aspectj.psi.*;
import com.intellij.lang.aspectj.psi.stub.PsiInterTypeClassStub;
import com.intellij.lang.aspectj.psi.stub.impl.StubBaseWithFlags;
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
import java.util.stream.Stream;

// Opens the project in <dir> (sources in src/). index: the stubs of each .aj file as stored and indexed; psi: its aspects with
// the methods they offer, their inner classes and what their inter-type declarations resolve to; pushin: pushes the inter-type
// declarations of the given files and folders in and prints the rewritten files; startup: runs the startup activity for two
// openings of the project and prints the notifications; aspectpath: the aspect path candidates of the modules in modules.txt.
public class AspectJ {
  public static void main(String[] args) throws Exception {
    if (args.length < 2 || !Files.isDirectory(Path.of(args[0])) || !List.of("index", "psi", "pushin", "startup", "aspectpath").contains(args[1])) {
      System.err.println("usage: AspectJ <dir> index|psi|pushin [--keep-aspects] [path…]|startup|aspectpath");
      System.exit(2);
    }
    Path dir = Path.of(args[0]).toAbsolutePath().normalize();
    Project project = new Project(dir);
    if (args[1].equals("startup")) {
      new AjPostStartupActivity().runActivity(project);
      new AjPostStartupActivity().runActivity(project);
      System.out.println("notifications: " + Notifications.Bus.getNotifications(project));
    }
    else if (args[1].equals("aspectpath")) {
      aspectPath(project, dir);
    }
    else if (args[1].equals("pushin")) {
      pushIn(project, Module.fromDirectory(project, dir), List.of(args).subList(2, args.length));
    }
    else {
      try (Stream<Path> paths = Files.walk(Module.fromDirectory(project, dir).getSourceRoots().get(0))) {
        for (Path path : paths.filter(p -> p.toString().endsWith(".aj")).sorted().toList()) {
          PsiFile file = PsiManager.getInstance(project).findFile(new VirtualFile(path));
          System.out.println(file);
          if (args[1].equals("index")) printStubs(((ILightStubFileElementType<?>)file.getNode().getElementType()).getBuilder().buildStubTree(file), "  ");
          else walk(file, new Printer());
        }
      }
    }
  }

  // The dialog takes its remembered "delete aspects" choice, which --keep-aspects unticks.
  private static void pushIn(Project project, Module module, List<String> args) throws IOException {
    if (args.contains("--keep-aspects")) PropertiesComponent.getInstance().setValue("action.push.in.delete.aspects", "false", "true");
    PsiManager manager = PsiManager.getInstance(project);
    List<PsiElement> selection = new ArrayList<>();
    for (String arg : args) {
      VirtualFile file = new VirtualFile(module.getRoot().resolve(arg));
      if (!arg.startsWith("--")) selection.add(file.isDirectory() ? manager.findDirectory(file) : manager.findFile(file));
    }
    if (selection.isEmpty()) selection.add(manager.findDirectory(new VirtualFile(module.getSourceRoots().get(0))));
    Map<Path, String> before = new TreeMap<>();
    try (Stream<Path> paths = Files.walk(module.getRoot())) {
      for (Path path : paths.filter(p -> p.toString().matches(".*\\.(aj|java)")).toList()) before.put(path, Files.readString(path));
    }
    new PushInHandler().invoke(project, selection.toArray(PsiElement[]::new), null);
    for (Map.Entry<Path, String> entry : before.entrySet()) {
      if (!Files.exists(entry.getKey())) System.out.println("deleted " + entry.getKey());
      else if (!Files.readString(entry.getKey()).equals(entry.getValue())) System.out.println("=== " + entry.getKey() + "\n" + Files.readString(entry.getKey()));
    }
  }

  private static void aspectPath(Project project, Path dir) throws IOException {
    LibraryTable table = LibraryTablesRegistrar.getInstance().getLibraryTable(project);
    for (String[] line : lines(dir.resolve("libraries.txt"))) {
      Library library = table.createLibrary(line[0]);
      for (int i = 1; i < line.length; i++) library.addRoot(VfsUtil.pathToUrl(dir.resolve(line[i]).toString()), OrderRootType.CLASSES);
    }
    List<String[]> modules = lines(dir.resolve("modules.txt"));
    for (String[] line : modules) {
      Module module = new Module(project, line[0].replace(":", ""), dir.resolve(line[0].replace(":", "")));
      if (line[0].endsWith(":")) continue;
      module.setModuleType(new ModuleType(line[1].replace(":", "")));
    }
    for (String[] line : modules) {
      Module module = ModuleManager.getInstance(project).getModules()[modules.indexOf(line)];
      for (String dependency : Arrays.asList(line).subList(line[0].endsWith(":") ? 1 : 2, line.length)) {
        String name = dependency.replace("+", "");
        Module target = ModuleManager.getInstance(project).findModuleByName(name);
        if (target != null) module.addDependency(target, dependency.endsWith("+"));
        else module.addLibraryDependency(table.getLibraryByName(name), dependency.endsWith("+"));
      }
    }
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      System.out.println(module.getName() + " (" + ModuleType.get(module) + "), AspectJ runtime: " + LibraryUtil.hasAjRunTime(module));
      List<Entry> entries = new ArrayList<>();
      for (Object candidate : LibraryUtil.getAspectPathCandidates(module, List.of())) {
        entries.add(candidate instanceof Library ? LibraryUtil.create((Library)candidate) : LibraryUtil.create((Module)candidate));
      }
      Map<Entry, Object> mapped = LibraryUtil.mapEntries(entries, project);
      for (Entry entry : entries) System.out.println("  aspect path candidate " + entry + " -> " + mapped.get(entry));
    }
  }

  private static List<String[]> lines(Path file) throws IOException {
    return Files.readAllLines(file).stream().filter(line -> !line.startsWith("#")).map(line -> line.trim().split("\\s+")).toList();
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static void printStubs(StubElement<?> parent, String indent) throws IOException {
    for (StubElement<?> stub : parent.getChildrenStubs()) {
      PsiClassStub<?> classStub = (PsiClassStub<?>)stub;
      String text = " name=" + classStub.getName() + " qualifiedName=" + classStub.getQualifiedName() +
                    (stub instanceof PsiInterTypeClassStub ? " target=" + ((PsiInterTypeClassStub)stub).getClassName() : "");
      if (stub.getStubType() instanceof IStubElementType type) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        type.serialize(stub, new StubOutputStream(bytes));
        StubElement<?> copy = type.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
        System.out.println(indent + type.getExternalId() + text + " flags=" + ((StubBaseWithFlags<?>)copy).getFlags() + " (read back from " + bytes.size() + " bytes)");
        type.indexStub(copy, new IndexSink() {
          @Override
          public <Psi extends PsiElement, K> void occurrence(StubIndexKey<K, Psi> indexKey, K value) {
            System.out.println(indent + "  index " + indexKey + " <- " + value);
          }
        });
      }
      else {
        System.out.println(indent + stub.getStubType() + text);
      }
      printStubs(stub, indent + "  ");
    }
  }

  private static class Printer extends AjElementVisitor implements PsiScopeProcessor {
    private final List<String> myMethods = new ArrayList<>();

    @Override
    public void visitAspect(PsiAspect aspect) {
      System.out.println("  aspect " + aspect.getQualifiedName() + (aspect.isPrivileged() ? " (privileged)" : "") +
                         (aspect.getModifierList().hasModifierProperty(PsiModifier.ABSTRACT) ? " (abstract)" : ""));
      myMethods.clear();
      aspect.processDeclarations(this, ResolveState.initial(), null, aspect);
      System.out.println("    methods offered: " + myMethods + "\n    inner classes: " + List.of(aspect.getInnerClasses()));
    }

    @Override
    public boolean execute(PsiElement element, ResolveState state) {
      return myMethods.add(((PsiMethod)element).getName() + "(): " + ((PsiMethod)element).getReturnType().getPresentableText());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getHint(Key<T> hintKey) {
      return hintKey == ElementClassHint.KEY ? (T)(ElementClassHint)kind -> kind == ElementClassHint.DeclarationKind.METHOD : null;
    }

    @Override
    public void visitInterTypeReference(PsiInterTypeReference reference) {
      PsiClass target = reference.getReferencedClass();
      System.out.println("    " + reference.getParent() + " on " + reference.getReferencedClassName() + " -> " +
                         (target == null ? "unresolved" : target.getQualifiedName() + " in " + target.getContainingFile().getName()));
      for (PsiElement list : reference.getReferenceElement().getChildren()) {
        for (PsiElement argument : list.getChildren()) {
          PsiElement resolved = ((PsiTypeElement)argument).getInnermostComponentReferenceElement().resolve();
          System.out.println("      type argument " + argument.getText() + " -> " + (resolved instanceof PsiTypeParameter
            ? "type parameter " + ((PsiClass)resolved).getName() + " of " + ((PsiClass)resolved.getParent()).getQualifiedName() : resolved));
        }
      }
    }
  }

  private static void walk(PsiElement element, AjElementVisitor visitor) {
    element.accept(visitor);
    for (PsiElement child : element.getChildren()) walk(child, visitor);
  }
}

package example;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.aspectj.build.config.AjPathEntries;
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
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.impl.java.stubs.PsiClassStub;
import com.intellij.psi.scope.*;
import com.intellij.psi.stubs.*;
import com.intellij.psi.tree.ILightStubFileElementType;
import org.w3c.dom.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import javax.xml.parsers.DocumentBuilderFactory;

// Opens the project in <dir> (sources in src/) and prints, for each .aj file, its stubs as stored and indexed (index),
// or its aspects with the methods they offer, their inner classes and their resolved inter-type targets (psi);
// or pushes the inter-type declarations in and prints the rewritten files (pushin), runs the startup activity and prints
// its notification (startup), or prints the aspect path candidates of the modules in <dir>/*/*.iml (aspectpath).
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
      System.out.println("notifications: " + Notifications.Bus.getNotifications(project));
      return;
    }
    if (args[1].equals("aspectpath")) {
      aspectPath(project, dir);
      return;
    }
    Module module = Module.fromDirectory(project, dir);
    if (args[1].equals("pushin")) {
      pushIn(project, module, List.of(args).subList(2, args.length));
      return;
    }
    for (Path root : module.getSourceRoots()) {
      try (Stream<Path> paths = Files.walk(root)) {
        for (Path path : paths.filter(p -> p.toString().endsWith(".aj")).sorted().toList()) {
          PsiFile file = PsiManager.getInstance(project).findFile(new VirtualFile(path));
          if (args[1].equals("index")) index(file);
          else psi(file);
        }
      }
    }
  }

  // Selects the given files and folders (the source folders if none) and runs Push ITDs In on them; the dialog takes
  // its remembered "delete aspects" choice, which --keep-aspects unticks.
  private static void pushIn(Project project, Module module, List<String> args) throws IOException {
    if (args.contains("--keep-aspects")) PropertiesComponent.getInstance().setValue("action.push.in.delete.aspects", "false", "true");
    List<PsiElement> selection = new ArrayList<>();
    for (String arg : args) {
      VirtualFile file = new VirtualFile(module.getRoot().resolve(arg));
      if (!arg.startsWith("--")) selection.add(file.isDirectory() ? PsiManager.getInstance(project).findDirectory(file) : PsiManager.getInstance(project).findFile(file));
    }
    if (selection.isEmpty()) for (Path root : module.getSourceRoots()) selection.add(PsiManager.getInstance(project).findDirectory(new VirtualFile(root)));
    Map<Path, String> before = new TreeMap<>();
    try (Stream<Path> paths = Files.walk(module.getRoot())) {
      for (Path path : paths.filter(p -> p.toString().endsWith(".aj") || p.toString().endsWith(".java")).toList()) before.put(path, Files.readString(path));
    }
    new PushInHandler().invoke(project, selection.toArray(PsiElement[]::new), null);
    for (Map.Entry<Path, String> entry : before.entrySet()) {
      if (!Files.exists(entry.getKey())) System.out.println("deleted " + entry.getKey());
      else if (!Files.readString(entry.getKey()).equals(entry.getValue())) System.out.println("=== " + entry.getKey() + "\n" + Files.readString(entry.getKey()));
    }
  }

  // Reads the modules from <dir>/*/*.iml and the project libraries from <dir>/.idea/libraries, then prints for each
  // module whether it has the AspectJ runtime and its aspect path candidates, as entries mapped back to what they name.
  private static void aspectPath(Project project, Path dir) throws Exception {
    LibraryTable table = LibraryTablesRegistrar.getInstance().getLibraryTable(project);
    for (Path file : list(dir.resolve(".idea/libraries"))) {
      Element library = (Element)read(file).getElementsByTagName("library").item(0);
      Library created = table.createLibrary(library.getAttribute("name"));
      NodeList roots = library.getElementsByTagName("root");
      for (int i = 0; i < roots.getLength(); i++) {
        String url = ((Element)roots.item(i)).getAttribute("url").replace("$PROJECT_DIR$", dir.toString());
        if (roots.item(i).getParentNode().getNodeName().equals("CLASSES")) created.addRoot(url, OrderRootType.CLASSES);
      }
    }
    Map<Module, Document> modules = new LinkedHashMap<>();
    for (Path moduleDir : list(dir)) {
      Path iml = moduleDir.resolve(moduleDir.getFileName() + ".iml");
      if (!Files.isRegularFile(iml)) continue;
      Module module = Module.fromDirectory(project, moduleDir);
      modules.put(module, read(iml));
      String type = modules.get(module).getDocumentElement().getAttribute("type");
      if (!type.equals("JAVA_MODULE")) module.setModuleType(new ModuleType(type));
    }
    for (Map.Entry<Module, Document> module : modules.entrySet()) {
      NodeList entries = module.getValue().getElementsByTagName("orderEntry");
      for (int i = 0; i < entries.getLength(); i++) {
        Element entry = (Element)entries.item(i);
        boolean exported = entry.hasAttribute("exported");
        if (entry.getAttribute("type").equals("module")) {
          module.getKey().addDependency(ModuleManager.getInstance(project).findModuleByName(entry.getAttribute("module-name")), exported);
        }
        else if (entry.getAttribute("type").equals("library")) {
          module.getKey().addLibraryDependency(table.getLibraryByName(entry.getAttribute("name")), exported);
        }
      }
    }
    for (Module module : modules.keySet()) {
      System.out.println(module.getName() + " (" + ModuleType.get(module) + "), AspectJ runtime: " + LibraryUtil.hasAjRunTime(module));
      List<AjPathEntries.Entry> entries = new ArrayList<>();
      for (Object candidate : LibraryUtil.getAspectPathCandidates(module, List.of())) {
        entries.add(candidate instanceof Library ? LibraryUtil.create((Library)candidate) : LibraryUtil.create((Module)candidate));
      }
      Map<AjPathEntries.Entry, Object> mapped = LibraryUtil.mapEntries(entries, project);
      for (AjPathEntries.Entry entry : entries) System.out.println("  aspect path candidate " + entry + " -> " + mapped.get(entry));
    }
  }

  private static List<Path> list(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> paths = Files.list(dir)) {
      return paths.sorted().toList();
    }
  }

  private static Document read(Path file) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile());
  }

  private static void index(PsiFile file) throws IOException {
    ILightStubFileElementType<?> type = (ILightStubFileElementType<?>)file.getNode().getElementType();
    System.out.println(file.getName() + " (stub version " + type.getStubVersion() + ")");
    printStubs(type.getBuilder().buildStubTree(file), "  ");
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

  private static void psi(PsiFile file) {
    System.out.println(file);
    walk(file, new AjElementVisitor() {
      @Override
      public void visitAspect(PsiAspect aspect) {
        System.out.println("  aspect " + aspect.getQualifiedName() + (aspect.isPrivileged() ? " (privileged)" : "") +
                           (aspect.getModifierList().hasModifierProperty(PsiModifier.ABSTRACT) ? " (abstract)" : ""));
        List<String> methods = new ArrayList<>();
        aspect.processDeclarations(new PsiScopeProcessor() {
          @Override
          public boolean execute(PsiElement element, ResolveState state) {
            return methods.add(((PsiMethod)element).getName() + "(): " + ((PsiMethod)element).getReturnType().getPresentableText());
          }

          @Override
          @SuppressWarnings("unchecked")
          public <T> T getHint(Key<T> hintKey) {
            return hintKey == ElementClassHint.KEY ? (T)(ElementClassHint)kind -> kind == ElementClassHint.DeclarationKind.METHOD : null;
          }
        }, ResolveState.initial(), null, aspect);
        System.out.println("    methods offered: " + String.join(", ", methods));
        System.out.println("    inner classes: " + Stream.of(aspect.getInnerClasses()).map(c -> c + "").toList());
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
    });
  }

  private static void walk(PsiElement element, AjElementVisitor visitor) {
    element.accept(visitor);
    for (PsiElement child : element.getChildren()) walk(child, visitor);
  }
}

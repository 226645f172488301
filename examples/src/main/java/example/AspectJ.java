package example;

import com.intellij.lang.aspectj.psi.AjElementVisitor;
import com.intellij.lang.aspectj.psi.PsiAspect;
import com.intellij.lang.aspectj.psi.PsiInterTypeClass;
import com.intellij.lang.aspectj.psi.PsiInterTypeDeclaration;
import com.intellij.lang.aspectj.psi.PsiInterTypeReference;
import com.intellij.lang.aspectj.psi.stub.PsiInterTypeClassStub;
import com.intellij.lang.aspectj.psi.stub.impl.StubBaseWithFlags;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifier;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.PsiTypeParameter;
import com.intellij.psi.ResolveState;
import com.intellij.psi.impl.java.stubs.PsiClassStub;
import com.intellij.psi.impl.java.stubs.PsiJavaFileStub;
import com.intellij.psi.scope.ElementClassHint;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.stubs.IndexSink;
import com.intellij.psi.stubs.StubElement;
import com.intellij.psi.stubs.StubIndexKey;
import com.intellij.psi.stubs.StubInputStream;
import com.intellij.psi.stubs.StubOutputStream;
import com.intellij.psi.tree.ILightStubFileElementType;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

// Opens the project in <dir> (sources in src/) and prints, for each .aj file, its stub index entries (index)
// or its aspects with their synthetic methods, inner classes and resolved inter-type targets (psi).
public class AspectJ {
  public static void main(String[] args) throws IOException {
    if (args.length < 2 || !Files.isDirectory(Path.of(args[0])) || !List.of("index", "psi").contains(args[1])) {
      System.err.println("usage: AspectJ <dir> index|psi");
      System.exit(2);
    }
    Path dir = Path.of(args[0]).toAbsolutePath().normalize();
    Project project = new Project(dir);
    Module module = Module.fromDirectory(project, dir);
    List<PsiFile> files = new ArrayList<>();
    for (Path root : module.getSourceRoots()) {
      try (Stream<Path> paths = Files.walk(root)) {
        for (Path path : paths.filter(p -> p.toString().endsWith(".aj")).sorted().collect(Collectors.toList())) {
          files.add(PsiManager.getInstance(project).findFile(new VirtualFile(path)));
        }
      }
    }
    for (PsiFile file : files) {
      if (args[1].equals("index")) index(file);
      else psi(file);
    }
  }

  private static void index(PsiFile file) throws IOException {
    ILightStubFileElementType<?> type = (ILightStubFileElementType<?>)file.getNode().getElementType();
    StubElement<?> root = type.getBuilder().buildStubTree(file);
    System.out.println(file.getName() + ": package '" + ((PsiJavaFileStub)root).getPackageName() + "', stub version " + type.getStubVersion());
    printStubs(root, "  ");
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static void printStubs(StubElement<?> parent, String indent) throws IOException {
    for (StubElement<?> stub : parent.getChildrenStubs()) {
      if (stub.getStubType() instanceof IStubElementType) {
        IStubElementType type = (IStubElementType)stub.getStubType();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        type.serialize(stub, new StubOutputStream(bytes));
        StubElement<?> copy = type.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
        System.out.println(indent + type.getExternalId() + " " + describe(copy) + " flags=" + ((StubBaseWithFlags<?>)copy).getFlags() +
                           " (" + bytes.size() + " bytes stored)");
        type.indexStub(copy, new IndexSink() {
          @Override
          public <Psi extends PsiElement, K> void occurrence(StubIndexKey<K, Psi> indexKey, K value) {
            System.out.println(indent + "  index " + indexKey + " <- " + value);
          }
        });
      }
      else {
        System.out.println(indent + stub.getStubType() + " " + describe(stub));
      }
      printStubs(stub, indent + "  ");
    }
  }

  private static String describe(StubElement<?> stub) {
    String target = stub instanceof PsiInterTypeClassStub ? " target=" + ((PsiInterTypeClassStub)stub).getClassName() : "";
    PsiClassStub<?> classStub = (PsiClassStub<?>)stub;
    return "name=" + classStub.getName() + " qualifiedName=" + classStub.getQualifiedName() + target;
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
            PsiMethod method = (PsiMethod)element;
            methods.add(method.getName() + "(): " + method.getReturnType().getPresentableText());
            return true;
          }

          @Override
          @SuppressWarnings("unchecked")
          public <T> T getHint(Key<T> hintKey) {
            return hintKey == ElementClassHint.KEY ? (T)(ElementClassHint)kind -> kind == ElementClassHint.DeclarationKind.METHOD : null;
          }
        }, ResolveState.initial(), null, aspect);
        System.out.println("    methods offered: " + String.join(", ", methods));
        List<String> inner = new ArrayList<>();
        for (PsiClass aClass : aspect.getInnerClasses()) inner.add((aClass instanceof PsiAspect ? "aspect " : "class ") + aClass.getName());
        System.out.println("    inner classes: " + String.join(", ", inner));
      }

      @Override
      public void visitInterTypeReference(PsiInterTypeReference reference) {
        PsiInterTypeDeclaration declaration = (PsiInterTypeDeclaration)reference.getParent();
        PsiClass target = reference.getReferencedClass();
        System.out.println("    inter-type " + (declaration instanceof PsiInterTypeClass ? "class " : "member ") + declaration.getName() +
                           " on " + reference.getReferencedClassName() + " -> " +
                           (target == null ? "unresolved" : target.getQualifiedName() + " in " + target.getContainingFile().getName()));
        for (PsiElement list : reference.getReferenceElement().getChildren()) {
          for (PsiElement argument : list.getChildren()) {
            if (!(argument instanceof PsiTypeElement)) continue;
            PsiElement resolved = ((PsiTypeElement)argument).getInnermostComponentReferenceElement().resolve();
            System.out.println("      type argument " + argument.getText() + " -> " + (resolved instanceof PsiTypeParameter
              ? "type parameter " + ((PsiTypeParameter)resolved).getName() + " of " + ((PsiClass)resolved.getParent()).getQualifiedName()
              : resolved instanceof PsiClass ? ((PsiClass)resolved).getQualifiedName() : "unresolved"));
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

package example;

import com.intellij.lang.aspectj.psi.AjElementVisitor;
import com.intellij.lang.aspectj.psi.PsiAspect;
import com.intellij.lang.aspectj.psi.PsiInterTypeReference;
import com.intellij.lang.aspectj.psi.stub.PsiInterTypeClassStub;
import com.intellij.lang.aspectj.psi.stub.impl.StubBaseWithFlags;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.impl.java.stubs.PsiClassStub;
import com.intellij.psi.scope.ElementClassHint;
import com.intellij.psi.scope.PsiScopeProcessor;
import com.intellij.psi.stubs.*;
import com.intellij.psi.tree.ILightStubFileElementType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

// Opens the project in <dir> (sources in src/) and prints, for each .aj file, its stubs as stored and indexed (index),
// or its aspects with the methods they offer, their inner classes and their resolved inter-type targets (psi).
public class AspectJ {
  public static void main(String[] args) throws IOException {
    if (args.length < 2 || !Files.isDirectory(Path.of(args[0])) || !List.of("index", "psi").contains(args[1])) {
      System.err.println("usage: AspectJ <dir> index|psi");
      System.exit(2);
    }
    Project project = new Project(Path.of(args[0]));
    for (Path root : Module.fromDirectory(project, Path.of(args[0])).getSourceRoots()) {
      try (Stream<Path> paths = Files.walk(root)) {
        for (Path path : paths.filter(p -> p.toString().endsWith(".aj")).sorted().toList()) {
          PsiFile file = PsiManager.getInstance(project).findFile(new VirtualFile(path));
          if (args[1].equals("index")) index(file);
          else psi(file);
        }
      }
    }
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

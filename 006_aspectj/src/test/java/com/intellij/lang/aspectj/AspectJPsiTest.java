package com.intellij.lang.aspectj;

import com.intellij.lang.aspectj.psi.*;
import com.intellij.lang.aspectj.psi.stub.impl.StubBaseWithFlags;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.impl.java.stubs.PsiClassStub;
import com.intellij.psi.scope.*;
import com.intellij.psi.stubs.*;
import com.intellij.psi.tree.ILightStubFileElementType;
import com.intellij.psi.util.PsiModificationTracker;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

class AspectJPsiTest {
  @TempDir
  Path myDir;

  private PsiAspectJFile file() throws Exception {
    Files.createDirectories(myDir.resolve("src/demo"));
    Files.writeString(myDir.resolve("src/demo/Point.java"), "package demo;\npublic class Point {}\n");
    Files.writeString(myDir.resolve("src/demo/Box.java"), "package demo;\npublic class Box<E> {}\n");
    Files.writeString(myDir.resolve("src/demo/Tracing.aj"), "package demo;\n/** @deprecated */\nprivileged aspect Tracing {\n" +
      "  public int Point.moves;\n  void Box<T>.put(T item) {}\n  String Ledger.label;\n  class Point.Memo {}\n  static aspect Counting {}\n" +
      "  class Cache {}\n  void log() {}\n}\nclass Outer {\n  @Deprecated aspect Inner {}\n}\nabstract aspect Auditing {\n  void audit() {}\n}\n");
    Project project = new Project(myDir);
    Module.fromDirectory(project, myDir);
    return (PsiAspectJFile)PsiManager.getInstance(project).findFile(new VirtualFile(myDir.resolve("src/demo/Tracing.aj")));
  }

  // Stores and reads back each stub as the index does, then takes what it puts into the index.
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static List<String> index(StubElement<?> parent, List<String> entries) throws IOException {
    for (StubElement<?> stub : parent.getChildrenStubs()) {
      if (stub.getStubType() instanceof IStubElementType type) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        type.serialize(stub, new StubOutputStream(bytes));
        StubElement<?> copy = type.deserialize(new StubInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
        entries.add(type.getExternalId() + " " + ((PsiClassStub<?>)copy).getQualifiedName() + " " + ((StubBaseWithFlags<?>)copy).getFlags());
        type.indexStub(copy, new IndexSink() {
          @Override
          public <Psi extends PsiElement, K> void occurrence(StubIndexKey<K, Psi> indexKey, K value) {
            entries.add(indexKey + "=" + value);
          }
        });
      }
      index(stub, entries);
    }
    return entries;
  }

  @Test
  void indexesStoredStubsOfAspectsAndInterTypeClasses() throws Exception {
    PsiAspectJFile file = file();
    StubElement<?> root = ((ILightStubFileElementType<?>)file.getNode().getElementType()).getBuilder().buildStubTree(file);
    assertEquals(List.of("aj.ASPECT demo.Tracing 5", "java.class.shortname=Tracing", "java.class.fqn=" + "demo.Tracing".hashCode(),
                         "aj.INTER_TYPE_CLASS null 0", "java.class.shortname=Memo", "aj.class.shortName=Memo", "aj.interTypeClass=Point",
                         "aj.ASPECT demo.Tracing.Counting 0", "java.class.shortname=Counting", "java.class.fqn=" + "demo.Tracing.Counting".hashCode(),
                         "aj.ASPECT demo.Outer.Inner 2", "java.class.shortname=Inner", "java.class.fqn=" + "demo.Outer.Inner".hashCode(),
                         "aj.ASPECT demo.Auditing 0", "java.class.shortname=Auditing", "java.class.fqn=" + "demo.Auditing".hashCode()),
                 index(root, new ArrayList<>()));
  }

  private static List<String> declarations(PsiAspect aspect, ElementClassHint.DeclarationKind kind, String name) {
    List<String> names = new ArrayList<>();
    aspect.processDeclarations(new PsiScopeProcessor() {
      @Override
      public boolean execute(PsiElement element, ResolveState state) {
        return names.add(((PsiNamedElement)element).getName() + (element instanceof PsiMethod ? ": " + ((PsiMethod)element).getReturnType().getPresentableText() : ""));
      }

      @Override
      @SuppressWarnings("unchecked")
      public <T> T getHint(Key<T> hintKey) {
        if (hintKey == NameHint.KEY) return name == null ? null : (T)(NameHint)state -> name;
        return hintKey == ElementClassHint.KEY && kind != null ? (T)(ElementClassHint)k -> k == kind : null;
      }
    }, ResolveState.initial(), null, aspect);
    return names;
  }

  @Test
  void aspectOffersSyntheticMethodsFirstUnlessAbstract() throws Exception {
    PsiClass[] classes = file().getClasses();
    PsiAspect tracing = (PsiAspect)classes[0];
    assertEquals(List.of("hasAspect: boolean", "aspectOf: Tracing", "log: void", "Counting", "Cache"), declarations(tracing, null, null));
    assertEquals(List.of("aspectOf: Tracing"), declarations(tracing, ElementClassHint.DeclarationKind.METHOD, "aspectOf"));
    assertEquals(List.of("Counting", "Cache"), declarations(tracing, ElementClassHint.DeclarationKind.CLASS, null));
    assertEquals(List.of("audit: void"), declarations((PsiAspect)classes[2], null, null));
    PsiAspect counting = (PsiAspect)tracing.getInnerClasses()[0];
    assertEquals(List.of(true, false, false, "PsiAspect:Tracing"), List.of(tracing.isPrivileged(), counting.isPrivileged(), tracing.isInterface(), tracing.toString()));
    List<PsiAspect> visited = new ArrayList<>();
    tracing.accept(new AjElementVisitor() {
      @Override
      public void visitAspect(PsiAspect aspect) {
        visited.add(aspect);
      }
    });
    assertEquals(List.of(tracing), visited);
  }

  @Test
  void interTypeReferencesResolveToTargetsAndTheirTypeParameters() throws Exception {
    List<PsiInterTypeDeclaration> declarations = ((PsiAspect)file().getClasses()[0]).getInterTypeDeclarations();
    PsiInterTypeReference point = declarations.get(0).getInterTypeReference();
    assertEquals(List.of("Point", "demo.Point"), List.of(point.getReferencedClassName(), point.getReferencedClass().getQualifiedName()));
    PsiElement argument = declarations.get(1).getInterTypeReference().getReferenceElement().getChildren()[0].getChildren()[0];
    PsiTypeParameter parameter = (PsiTypeParameter)((PsiTypeElement)argument).getInnermostComponentReferenceElement().resolve();
    assertEquals("E of demo.Box", parameter.getName() + " of " + ((PsiClass)parameter.getParent()).getQualifiedName());
    PsiInterTypeReference ledger = declarations.get(2).getInterTypeReference();
    assertNull(ledger.getReferencedClass());
    Files.writeString(myDir.resolve("src/demo/Ledger.java"), "package demo;\nclass Ledger {}\n");
    assertNull(ledger.getReferencedClass());
    PsiModificationTracker.getInstance(ledger.getProject()).incCounter();
    assertEquals("demo.Ledger", ledger.getReferencedClass().getQualifiedName());
  }
}

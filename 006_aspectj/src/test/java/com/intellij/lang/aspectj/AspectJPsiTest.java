package com.intellij.lang.aspectj;

import com.intellij.lang.aspectj.index.stub.AspectJInterTypeClassIndex;
import com.intellij.lang.aspectj.parsing.AspectJElementType;
import com.intellij.lang.aspectj.psi.*;
import com.intellij.lang.aspectj.psi.stub.*;
import com.intellij.lang.aspectj.psi.stub.impl.StubBaseWithFlags;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.*;
import com.intellij.psi.impl.java.stubs.index.JavaStubIndexKeys;
import com.intellij.psi.scope.*;
import com.intellij.psi.stubs.*;
import com.intellij.psi.util.PsiModificationTracker;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import static org.junit.jupiter.api.Assertions.*;

class AspectJPsiTest {
  private static final String TRACING = "package demo;\n/** Traces.\n * @deprecated */\nprivileged aspect Tracing {\n" +
    "  public int Point.moves;\n  void Box<T>.put(T item) {}\n  class Point.Memo {}\n  static aspect Counting {}\n" +
    "  class Cache {}\n  void log() {}\n}\nclass Outer {\n  aspect Inner {}\n}\n";
  @TempDir
  Path myDir;

  private PsiAspectJFile file(String name, String text) throws Exception {
    Files.createDirectories(myDir.resolve("src/demo"));
    Files.writeString(myDir.resolve("src/demo/Point.java"), "package demo;\npublic class Point {}\n");
    Files.writeString(myDir.resolve("src/demo/Box.java"), "package demo;\npublic class Box<E> {}\n");
    Files.writeString(myDir.resolve("src/demo/" + name), text);
    Project project = new Project(myDir);
    Module.fromDirectory(project, myDir);
    return (PsiAspectJFile)PsiManager.getInstance(project).findFile(new VirtualFile(myDir.resolve("src/demo/" + name)));
  }

  private static List<String> index(StubElement<?> parent, List<String> entries) {
    for (StubElement<?> stub : parent.getChildrenStubs()) {
      if (stub instanceof PsiAspectStub) {
        AspectJElementType.ASPECT.indexStub((PsiAspectStub)stub, sink(entries, AspectJElementType.ASPECT.getExternalId()));
      }
      if (stub instanceof PsiInterTypeClassStub) {
        AspectJElementType.INTER_TYPE_CLASS.indexStub((PsiInterTypeClassStub)stub, sink(entries, AspectJElementType.INTER_TYPE_CLASS.getExternalId()));
      }
      index(stub, entries);
    }
    return entries;
  }

  private static IndexSink sink(List<String> entries, String id) {
    return new IndexSink() {
      @Override
      public <Psi extends PsiElement, K> void occurrence(StubIndexKey<K, Psi> indexKey, K value) {
        entries.add(id + " " + indexKey + "=" + value);
      }
    };
  }

  @Test
  void indexesAspectsAndInterTypeClassesFromTheLightTree() throws Exception {
    PsiAspectJFile file = file("Tracing.aj", TRACING);
    StubElement<?> root = AspectJElementType.FILE.getBuilder().buildStubTree(file);
    assertEquals(List.of("aj.ASPECT java.class.shortname=Tracing", "aj.ASPECT java.class.fqn=" + "demo.Tracing".hashCode(),
                         "aj.INTER_TYPE_CLASS java.class.shortname=Memo", "aj.INTER_TYPE_CLASS aj.class.shortName=Memo",
                         "aj.INTER_TYPE_CLASS " + AspectJInterTypeClassIndex.KEY + "=Point",
                         "aj.ASPECT java.class.shortname=Counting", "aj.ASPECT java.class.fqn=" + "demo.Tracing.Counting".hashCode(),
                         "aj.ASPECT java.class.shortname=Inner", "aj.ASPECT " + JavaStubIndexKeys.CLASS_FQN + "=" + "demo.Outer.Inner".hashCode()),
                 index(root, new ArrayList<>()));
    assertEquals(StubBaseWithFlags.pack(true, false, true), ((StubBaseWithFlags<?>)root.getChildrenStubs().get(0)).getFlags());
  }

  @Test
  void stubsSurviveSerialization() throws Exception {
    PsiAspectJFile file = file("Tracing.aj", "package demo;\n@Deprecated aspect Tracing {\n  class Point.Memo {}\n}\n");
    PsiAspectStub aspect = (PsiAspectStub)AspectJElementType.FILE.getBuilder().buildStubTree(file).getChildrenStubs().get(0);
    PsiInterTypeClassStub memo = (PsiInterTypeClassStub)aspect.getChildrenStubs().get(0);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    AspectJElementType.ASPECT.serialize(aspect, new StubOutputStream(bytes));
    AspectJElementType.INTER_TYPE_CLASS.serialize(memo, new StubOutputStream(bytes));
    StubInputStream in = new StubInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    PsiAspectStub aspectCopy = AspectJElementType.ASPECT.deserialize(in, null);
    PsiInterTypeClassStub memoCopy = AspectJElementType.INTER_TYPE_CLASS.deserialize(in, null);
    assertEquals(List.of("Tracing", "demo.Tracing", StubBaseWithFlags.pack(false, true, false)),
                 List.of(aspectCopy.getName(), aspectCopy.getQualifiedName(), ((StubBaseWithFlags<?>)aspectCopy).getFlags()));
    assertEquals(List.of("Memo", "Point"), List.of(memoCopy.getName(), memoCopy.getClassName()));
    assertNull(memoCopy.getQualifiedName());
  }

  private static List<String> declarations(PsiAspect aspect, ElementClassHint.DeclarationKind kind, String name) {
    List<String> names = new ArrayList<>();
    aspect.processDeclarations(new PsiScopeProcessor() {
      @Override
      public boolean execute(PsiElement element, ResolveState state) {
        names.add(((PsiNamedElement)element).getName() + (element instanceof PsiMethod ? "(): " + ((PsiMethod)element).getReturnType().getPresentableText() : ""));
        return true;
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
  void aspectOffersSyntheticMethodsFirstAndNestedAspectsAsInnerClasses() throws Exception {
    PsiAspect tracing = (PsiAspect)file("Tracing.aj", TRACING).getClasses()[0];
    assertEquals(List.of("hasAspect(): boolean", "aspectOf(): Tracing", "log(): void", "Counting", "Cache"), declarations(tracing, null, null));
    assertEquals(List.of("aspectOf(): Tracing"), declarations(tracing, ElementClassHint.DeclarationKind.METHOD, "aspectOf"));
    assertEquals(List.of("Counting", "Cache"), declarations(tracing, ElementClassHint.DeclarationKind.CLASS, null));
    PsiAspect counting = (PsiAspect)tracing.getInnerClasses()[0];
    assertEquals(List.of(true, false, false, "demo.Tracing.Counting", "PsiAspect:Tracing"),
                 List.of(tracing.isPrivileged(), counting.isPrivileged(), tracing.isInterface(), counting.getQualifiedName(), tracing.toString()));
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
  void abstractAspectGetsNoSyntheticMethods() throws Exception {
    PsiAspect auditing = (PsiAspect)file("Auditing.aj", "package demo;\npublic abstract aspect Auditing {\n  void audit() {}\n}\n").getClasses()[0];
    assertEquals(List.of("audit(): void"), declarations(auditing, ElementClassHint.DeclarationKind.METHOD, null));
  }

  @Test
  void interTypeReferencesResolveToTargetsAndTheirTypeParameters() throws Exception {
    PsiAspect tracing = (PsiAspect)file("Tracing.aj", TRACING).getClasses()[0];
    PsiInterTypeReference point = tracing.getInterTypeDeclarations().get(0).getInterTypeReference();
    assertEquals("Point", point.getReferencedClassName());
    assertEquals("demo.Point", point.getReferencedClass().getQualifiedName());
    PsiInterTypeReference box = tracing.getInterTypeDeclarations().get(1).getInterTypeReference();
    PsiTypeElement argument = (PsiTypeElement)box.getReferenceElement().getChildren()[0].getChildren()[0];
    PsiTypeParameter parameter = (PsiTypeParameter)argument.getInnermostComponentReferenceElement().resolve();
    assertEquals("E", parameter.getName());
    assertEquals("demo.Box", ((PsiClass)parameter.getParent()).getQualifiedName());
  }

  @Test
  void unresolvedTargetIsResolvedAgainAfterPsiChanges() throws Exception {
    PsiAspectJFile file = file("Auditing.aj", "package demo;\naspect Auditing {\n  String Ledger.label;\n}\n");
    PsiInterTypeReference ledger = ((PsiAspect)file.getClasses()[0]).getInterTypeDeclarations().get(0).getInterTypeReference();
    assertNull(ledger.getReferencedClass());
    Files.writeString(myDir.resolve("src/demo/Ledger.java"), "package demo;\nclass Ledger {}\n");
    assertNull(ledger.getReferencedClass());
    PsiModificationTracker.getInstance(file.getProject()).incCounter();
    assertEquals("demo.Ledger", ledger.getReferencedClass().getQualifiedName());
  }
}

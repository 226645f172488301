// Stand-in for the host IDE's Java PSI: the base of elements that wrap javaparser nodes.
package com.intellij.psi.impl.java;

import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.nodeTypes.NodeWithAnnotations;
import com.github.javaparser.ast.nodeTypes.NodeWithModifiers;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiModifierList;

public abstract class JavaParserElement implements PsiElement {
  protected final Node myNode;
  protected final PsiElement myParent;

  protected JavaParserElement(Node node, PsiElement parent) {
    myNode = node;
    myParent = parent;
  }

  public Node getNode() {
    return myNode;
  }

  public JavaParserFile getJavaFile() {
    return (JavaParserFile)getContainingFile();
  }

  @Override
  public Project getProject() {
    return myParent.getProject();
  }

  @Override
  public PsiElement getParent() {
    return myParent;
  }

  @Override
  public PsiFile getContainingFile() {
    return myParent.getContainingFile();
  }

  @Override
  public String getText() {
    // This is javaparser's pretty-printed node, so layout and comments can differ, whereas the
    // host IDE's getText returns the exact source text.
    return myNode.toString();
  }

  @Override
  public int getTextOffset() {
    return myNode.getBegin().map(p -> getJavaFile().offsetOf(p.line, p.column)).orElse(0);
  }

  public PsiModifierList getModifierList() {
    PsiAnnotation[] annotations = myNode instanceof NodeWithAnnotations
      ? ((NodeWithAnnotations<?>)myNode).getAnnotations().stream().map(a -> new JavaParserAnnotation(a, this)).toArray(PsiAnnotation[]::new)
      : new PsiAnnotation[0];
    return new PsiModifierList() {
      @Override
      public PsiAnnotation[] getAnnotations() {
        return annotations;
      }

      @Override
      public boolean hasModifierProperty(String name) {
        return myNode instanceof NodeWithModifiers && ((NodeWithModifiers<?>)myNode).getModifiers().stream().anyMatch(m -> m.getKeyword().asString().equals(name));
      }
    };
  }

  @Override
  public TextRange getTextRange() {
    return new TextRange(getTextOffset(), myNode.getEnd().map(p -> getJavaFile().offsetOf(p.line, p.column) + 1).orElse(0));
  }

  @Override
  public boolean equals(Object o) {
    // Wrappers of one node are equal here, while the host IDE keeps one PSI object per element and
    // compares by identity.
    return o != null && o.getClass() == getClass() && ((JavaParserElement)o).myNode == myNode;
  }

  @Override
  public int hashCode() {
    return System.identityHashCode(myNode);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName() + ":" + (this instanceof com.intellij.psi.PsiNamedElement ? ((com.intellij.psi.PsiNamedElement)this).getName() : "");
  }
}

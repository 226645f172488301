// Stand-in for the host IDE's Java PSI file over an AST.
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.tree.JavaElementType;
import com.intellij.psi.scope.*;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.tree.*;

import java.util.*;

public class PsiJavaFileBaseImpl extends PsiFileImpl implements PsiJavaFile {
  protected PsiJavaFileBaseImpl(IElementType elementType, FileViewProvider viewProvider) {
    super(elementType, viewProvider);
  }

  @Override
  public PsiClass[] getClasses() {
    return Arrays.stream(getChildren()).filter(PsiClass.class::isInstance).toArray(PsiClass[]::new);
  }

  @Override
  public String getPackageName() {
    ASTNode statement = getNode().findChildByType(JavaElementType.PACKAGE_STATEMENT);
    ASTNode ref = statement == null ? null : statement.findChildByType(JavaElementType.JAVA_CODE_REFERENCE);
    return ref == null ? "" : ref.getText();
  }

  @Override
  public boolean processDeclarations(PsiScopeProcessor processor, ResolveState state, PsiElement lastParent, PsiElement place) {
    NameHint nameHint = processor.getHint(NameHint.KEY);
    String name = nameHint == null ? null : nameHint.getName(state);
    for (PsiClass aClass : getClasses()) {
      if ((name == null || name.equals(aClass.getName())) && !processor.execute(aClass, state)) return false;
    }
    ElementClassHint classHint = processor.getHint(ElementClassHint.KEY);
    if (name == null || classHint != null && !classHint.shouldProcess(ElementClassHint.DeclarationKind.CLASS)) return true;
    List<String> candidates = new ArrayList<>();
    List<String> onDemand = new ArrayList<>();
    for (ASTNode statement : getNode().getChildren(TokenSet.create(JavaElementType.IMPORT_STATEMENT))) {
      ASTNode ref = statement.findChildByType(JavaElementType.JAVA_CODE_REFERENCE);
      String text = statement.getText();
      // Static imports are skipped, so a nested class brought in by import static is not found
      // here, unlike IntelliJ, which resolves it.
      if (ref == null || text.matches("(?s)import\\s+static\\b.*")) continue;
      if (text.replaceAll("\\s", "").endsWith(".*;")) onDemand.add(ref.getText() + "." + name);
      else if (ref.getText().equals(name) || ref.getText().endsWith("." + name)) candidates.add(ref.getText());
    }
    candidates.add(getPackageName().isEmpty() ? name : getPackageName() + "." + name);
    candidates.addAll(onDemand);
    candidates.add("java.lang." + name);
    for (String qualifiedName : candidates) {
      PsiClass found = JavaPsiFacade.getInstance(getProject()).findClass(qualifiedName, GlobalSearchScope.allScope(getProject()));
      if (found != null) return processor.execute(found, state);
    }
    return true;
  }
}

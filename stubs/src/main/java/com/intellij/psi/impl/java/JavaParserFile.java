// Stand-in for the host IDE's Java PSI: a Java file parsed by javaparser; resolves type names.
package com.intellij.psi.impl.java;

import com.github.javaparser.StaticJavaParser;
import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.ImportDeclaration;
import com.github.javaparser.ast.Node;
import com.github.javaparser.ast.body.TypeDeclaration;
import com.github.javaparser.ast.nodeTypes.NodeWithTypeParameters;
import com.github.javaparser.ast.type.TypeParameter;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.impl.source.tree.JavaElementType;
import com.intellij.psi.tree.TokenSet;

import java.io.IOException;
import java.io.UncheckedIOException;

public class JavaParserFile implements PsiJavaFile {
  private final Project myProject;
  private final VirtualFile myFile;
  private final String myText;
  private final CompilationUnit myUnit;
  private final PsiClass[] myClasses;

  public JavaParserFile(Project project, VirtualFile file) {
    this(project, file, load(file));
  }

  private JavaParserFile(Project project, VirtualFile file, String text) {
    myProject = project;
    myFile = file;
    myText = text;
    // Source with syntax errors makes javaparser throw ParseProblemException, while the host IDE
    // still builds a tree that holds error elements.
    myUnit = StaticJavaParser.parse(myText);
    myClasses = myUnit.getTypes().stream().map(t -> new JavaParserClass(t, this)).toArray(PsiClass[]::new);
  }

  private static String load(VirtualFile file) {
    try {
      return file.loadText();
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  // A class holding the given members, in a file beside the context's file with its package and imports.
  public static PsiClass createDummyClass(String members, PsiElement context) {
    PsiFile file = context.getContainingFile();
    StringBuilder text = new StringBuilder();
    if (file instanceof PsiJavaFile && !((PsiJavaFile)file).getPackageName().isEmpty()) text.append("package ").append(((PsiJavaFile)file).getPackageName()).append(";\n");
    if (file.getNode() != null) {
      for (ASTNode statement : file.getNode().getChildren(TokenSet.create(JavaElementType.IMPORT_STATEMENT))) text.append(statement.getText()).append('\n');
    }
    text.append("class _Dummy_ {\n").append(members).append("\n}");
    return new JavaParserFile(context.getProject(), file.getVirtualFile(), text.toString()).getClasses()[0];
  }

  public CompilationUnit getUnit() {
    return myUnit;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return myFile;
  }

  @Override
  public String getText() {
    return myText;
  }

  @Override
  public PsiClass[] getClasses() {
    return myClasses;
  }

  @Override
  public String getPackageName() {
    return myUnit.getPackageDeclaration().map(p -> p.getNameAsString()).orElse("");
  }

  int offsetOf(int line, int column) {
    int offset = 0;
    for (int i = 1; i < line; i++) offset = myText.indexOf('\n', offset) + 1;
    return offset + column - 1;
  }

  // The qualified name of a class named in this file at the given node, or the type parameter it names.
  Object resolveName(String name, Node context) {
    int dot = name.indexOf('.');
    if (dot > 0) {
      Object outer = resolveName(name.substring(0, dot), context);
      return outer instanceof String ? outer + name.substring(dot) : name;
    }
    for (Node node = context; node != null; node = node.getParentNode().orElse(null)) {
      if (node instanceof NodeWithTypeParameters) {
        for (TypeParameter parameter : ((NodeWithTypeParameters<?>)node).getTypeParameters()) {
          if (parameter.getNameAsString().equals(name)) return parameter;
        }
      }
      if (node instanceof TypeDeclaration) {
        TypeDeclaration<?> type = (TypeDeclaration<?>)node;
        if (type.getNameAsString().equals(name)) return qualifiedName(type);
        for (Object member : type.getMembers()) {
          if (member instanceof TypeDeclaration && ((TypeDeclaration<?>)member).getNameAsString().equals(name)) {
            return qualifiedName((TypeDeclaration<?>)member);
          }
        }
      }
    }
    for (ImportDeclaration imported : myUnit.getImports()) {
      if (!imported.isAsterisk() && !imported.isStatic() && imported.getName().getIdentifier().equals(name)) {
        return imported.getNameAsString();
      }
    }
    String samePackage = qualify(getPackageName(), name);
    if (myFile.getParent().findChild(name + ".java") != null || JavaClassFinder.exists(this, samePackage)) return samePackage;
    for (ImportDeclaration imported : myUnit.getImports()) {
      if (imported.isAsterisk() && !imported.isStatic() && JavaClassFinder.exists(this, imported.getNameAsString() + "." + name)) {
        return imported.getNameAsString() + "." + name;
      }
    }
    if (JavaClassFinder.exists(this, "java.lang." + name)) return "java.lang." + name;
    return name;
  }

  static String qualifiedName(TypeDeclaration<?> type) {
    return type.getFullyQualifiedName().orElse(type.getNameAsString());
  }

  private static String qualify(String packageName, String name) {
    return packageName.isEmpty() ? name : packageName + "." + name;
  }

  @Override
  public String toString() {
    return "PsiJavaFile:" + getName();
  }
}

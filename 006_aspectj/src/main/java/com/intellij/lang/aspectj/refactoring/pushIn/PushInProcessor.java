package com.intellij.lang.aspectj.refactoring.pushIn;

import com.intellij.lang.ASTNode;
import com.intellij.lang.aspectj.psi.*;
import com.intellij.lang.aspectj.psi.impl.PsiAspectImpl;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.*;
import com.intellij.psi.*;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.usageView.UsageInfo;

import java.io.*;
import java.util.*;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class PushInProcessor extends BaseRefactoringProcessor {
  private static final Logger LOG = Logger.getInstance(PushInProcessor.class);
  private final List<PsiElement> myElements;
  private final boolean myDeleteAspects;

  public PushInProcessor(@NotNull Project project, @NotNull List<PsiElement> elements, boolean deleteAspects) {
    super(project);
    myElements = elements;
    myDeleteAspects = deleteAspects;
  }

  @Override
  protected UsageInfo[] findUsages() {
    Set<PsiInterTypeDeclaration> declarations = new LinkedHashSet<>();
    for (PsiElement element : myElements) collect(element, declarations);
    return declarations.stream().map(UsageInfo::new).toArray(UsageInfo[]::new);
  }

  private void collect(PsiElement element, Set<PsiInterTypeDeclaration> declarations) {
    if (element instanceof PsiInterTypeDeclaration) {
      declarations.add((PsiInterTypeDeclaration)element);
    } else if (element instanceof PsiClass) {
      if (element instanceof PsiAspect) declarations.addAll(((PsiAspect)element).getInterTypeDeclarations());
      for (PsiClass inner : ((PsiClass)element).getInnerClasses()) collect(inner, declarations);
    } else if (element instanceof PsiAspectJFile) {
      for (PsiClass aClass : ((PsiAspectJFile)element).getClasses()) collect(aClass, declarations);
    } else if (element instanceof PsiDirectory) {
      PsiManager manager = PsiManager.getInstance(myProject);
      for (VirtualFile child : ((PsiDirectory)element).getVirtualFile().getChildren()) {
        collect(child.isDirectory() ? manager.findDirectory(child) : manager.findFile(child), declarations);
      }
    }
  }

  @Override
  protected void performRefactoring(UsageInfo[] usages) {
    Map<PsiFile, List<TextRange>> removed = new LinkedHashMap<>();
    Map<PsiFile, List<Object[]>> edits = new LinkedHashMap<>();
    for (UsageInfo usage : usages) {
      PsiInterTypeDeclaration declaration = (PsiInterTypeDeclaration)usage.getElement();
      PsiClass target = declaration.getInterTypeReference().getReferencedClass();
      if (target == null || target.getContainingFile() == null) {
        LOG.warn("Not pushed in, its target class is not in the project: " + declaration.getText());
        continue;
      }
      int brace = target.getTextRange().getEndOffset() - 1;
      edits.computeIfAbsent(target.getContainingFile(), f -> new ArrayList<>()).add(new Object[]{new TextRange(brace, brace), "\n    " + memberText(declaration, target) + "\n"});
      removed.computeIfAbsent(declaration.getContainingFile(), f -> new ArrayList<>()).add(withSpaceBefore(declaration));
    }
    Set<PsiFile> emptied = new LinkedHashSet<>();
    for (Map.Entry<PsiFile, List<TextRange>> entry : removed.entrySet()) {
      PsiJavaFile file = (PsiJavaFile)entry.getKey();
      if (myDeleteAspects && Arrays.stream(file.getClasses()).allMatch(aClass -> deleteIfEmpty(aClass, entry.getValue()))) emptied.add(file);
      for (TextRange range : entry.getValue()) edits.computeIfAbsent(file, f -> new ArrayList<>()).add(new Object[]{range, ""});
    }
    for (Map.Entry<PsiFile, List<Object[]>> entry : edits.entrySet()) {
      try {
        VirtualFile file = entry.getKey().getVirtualFile();
        if (emptied.contains(entry.getKey())) file.delete(this);
        else VfsUtil.saveText(file, apply(entry.getKey().getText(), entry.getValue()));
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }

  // The declaration without its target, its target's type arguments renamed to the target's type parameters.
  private static String memberText(PsiInterTypeDeclaration declaration, PsiClass target) {
    PsiInterTypeReference reference = declaration.getInterTypeReference();
    String text = declaration.getText();
    int start = reference.getTextOffset() - declaration.getTextOffset();
    text = text.substring(0, start) + text.substring(text.indexOf('.', start + reference.getText().length()) + 1);
    PsiTypeParameter[] parameters = target.getTypeParameters();
    for (PsiElement list : reference.getReferenceElement().getChildren()) {
      if (list instanceof PsiJavaCodeReferenceElement) continue;
      PsiElement[] arguments = list.getChildren();
      for (int i = 0; i < arguments.length && i < parameters.length; i++) {
        text = text.replaceAll("\\b" + Pattern.quote(arguments[i].getText().trim()) + "\\b", parameters[i].getName());
      }
    }
    return text;
  }

  private static TextRange withSpaceBefore(PsiElement element) {
    String text = element.getContainingFile().getText();
    int start = element.getTextRange().getStartOffset();
    while (start > 0 && Character.isWhitespace(text.charAt(start - 1))) start--;
    return new TextRange(start, element.getTextRange().getEndOffset());
  }

  // An aspect whose body holds nothing but comments once the removed ranges are gone is removed too, inner aspects first.
  private static boolean deleteIfEmpty(PsiClass aClass, List<TextRange> removed) {
    if (!(aClass instanceof PsiAspect)) return false;
    for (PsiClass inner : aClass.getInnerClasses()) deleteIfEmpty(inner, removed);
    ASTNode node = ((PsiAspectImpl)aClass).getNode();
    ASTNode brace = Arrays.stream(node.getChildren(null)).filter(child -> child.getText().equals("{")).findFirst().orElse(null);
    if (brace == null) return false;
    StringBuilder body = new StringBuilder();
    String text = aClass.getContainingFile().getText();
    for (int offset = brace.getStartOffset() + 1; offset < aClass.getTextRange().getEndOffset() - 1; offset++) {
      int at = offset;
      if (removed.stream().noneMatch(range -> range.getStartOffset() <= at && at < range.getEndOffset())) body.append(text.charAt(offset));
    }
    if (!body.toString().replaceAll("(?s)//[^\n]*|/\\*.*?\\*/", "").isBlank()) return false;
    TextRange range = withSpaceBefore(aClass);
    removed.removeIf(inner -> range.getStartOffset() <= inner.getStartOffset() && inner.getEndOffset() <= range.getEndOffset());
    removed.add(range);
    return true;
  }

  // Applies the replacements from the end of the text on; of insertions at one offset the first goes in last, so it ends up first.
  private static String apply(String text, List<Object[]> edits) {
    StringBuilder result = new StringBuilder(text);
    Collections.reverse(edits);
    edits.sort(Comparator.comparingInt((Object[] edit) -> ((TextRange)edit[0]).getStartOffset()).reversed());
    for (Object[] edit : edits) result.replace(((TextRange)edit[0]).getStartOffset(), ((TextRange)edit[0]).getEndOffset(), (String)edit[1]);
    return result.toString();
  }
}

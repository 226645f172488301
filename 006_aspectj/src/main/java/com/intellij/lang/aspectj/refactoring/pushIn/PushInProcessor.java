/*
 * Moves AspectJ inter-type declarations into the classes they target, and rewrites the source
 * files as plain text. findUsages walks the selected declarations, classes, aspect files and
 * directories recursively and gathers each declaration once, in first-seen order.
 * performRefactoring then plans text edits per file against the unchanged text: copied imports
 * after the package line, member text before the target's closing brace, and deletions of the
 * declarations and, when asked, of aspects left with nothing else. Each file's edits are applied
 * in one pass from the end of the text, and a file whose classes were all removed is deleted
 * instead of saved.
 */
package com.intellij.lang.aspectj.refactoring.pushIn;

import com.intellij.lang.ASTNode;
import com.intellij.lang.aspectj.psi.*;
import com.intellij.lang.aspectj.psi.impl.PsiAspectImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.*;
import com.intellij.psi.*;
import com.intellij.psi.impl.source.tree.*;
import com.intellij.psi.tree.TokenSet;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.BaseRefactoringProcessor;
import com.intellij.usageView.UsageInfo;

import java.io.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class PushInProcessor extends BaseRefactoringProcessor {
  private final List<PsiElement> myElements;
  /**
   * When false, no aspect is ever removed; only its pushed declarations are.
   */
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

  /**
   * Null and any other kind of element add nothing, since every branch is an instanceof test.
   */
  private void collect(PsiElement element, Set<PsiInterTypeDeclaration> declarations) {
    if (element instanceof PsiInterTypeDeclaration) {
      declarations.add((PsiInterTypeDeclaration)element);
    } else if (element instanceof PsiClass) {
      if (element instanceof PsiAspect) declarations.addAll(((PsiAspect)element).getInterTypeDeclarations());
      // Inner classes are searched whether or not the outer class is an aspect, so an aspect
      // nested in a plain class is still found.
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
    Map<PsiFile, List<Edit>> edits = new LinkedHashMap<>();
    Set<PsiElement> removed = new LinkedHashSet<>();
    for (UsageInfo usage : usages) {
      PsiInterTypeDeclaration declaration = (PsiInterTypeDeclaration)usage.getElement();
      // A declaration whose target does not resolve, or resolves to a class outside any file, is
      // skipped and so stays in its aspect.
      PsiClass target = declaration.getInterTypeReference().getReferencedClass();
      PsiFile file = target == null ? null : target.getContainingFile();
      if (file == null) continue;
      // This is the offset of the target's last character, taken as its closing brace, so
      // inserting there puts members just inside it; for "class Point {\n}\n" the class ends at
      // 15, so brace is 14.
      int brace = target.getTextRange().getEndOffset() - 1;
      // Imports go right after the whole package statement line, newline included, or at offset 0
      // when the file has no package line.
      Matcher header = Pattern.compile("(?m)^\\s*package\\s[^;]*;.*\n?").matcher(file.getText());
      int at = header.find() ? header.end() : 0;
      List<Edit> fileEdits = edits.computeIfAbsent(file, f -> new ArrayList<>());
      for (ASTNode statement : declaration.getContainingFile().getNode().getChildren(TokenSet.create(JavaElementType.IMPORT_STATEMENT))) {
        Edit edit = new Edit(at, at, statement.getText() + "\n");
        // An import is skipped when its exact text, newline included, already occurs in the target
        // file or is already queued for it; the record's equals compares offset and text, so two
        // aspects sharing an import add it once.
        if (!file.getText().contains(edit.text()) && !fileEdits.contains(edit)) fileEdits.add(edit);
      }
      // Every member of one target goes in at the same brace offset; apply keeps same-offset
      // insertions in the order added, so members land in the order the usages came.
      fileEdits.add(new Edit(brace, brace, "\n    " + memberText(declaration, target) + "\n"));
      removed.add(declaration);
    }
    Set<PsiFile> emptied = new HashSet<>();
    // Only files that lost a declaration are checked. The &= still calls removeIfEmpty for each
    // class after one returns false, and a file counts as emptied only if all its classes were
    // removed.
    for (PsiFile file : removed.stream().map(PsiElement::getContainingFile).collect(Collectors.toSet())) {
      boolean empty = true;
      for (PsiClass aClass : ((PsiJavaFile)file).getClasses()) empty &= removeIfEmpty(aClass, removed);
      if (empty) emptied.add(file);
    }
    for (PsiElement element : removed) {
      // Anything inside a removed class disappears with that class's own deletion, so only the
      // outermost removed element gets an edit and no deletion range sits inside another.
      if (removed.contains(PsiTreeUtil.getParentOfType(element, PsiClass.class))) continue;
      String text = element.getContainingFile().getText();
      int start = element.getTextRange().getStartOffset();
      while (start > 0 && Character.isWhitespace(text.charAt(start - 1))) start--;
      edits.computeIfAbsent(element.getContainingFile(), f -> new ArrayList<>()).add(new Edit(start, element.getTextRange().getEndOffset(), ""));
    }
    for (Map.Entry<PsiFile, List<Edit>> entry : edits.entrySet()) {
      try {
        VirtualFile file = entry.getKey().getVirtualFile();
        // Deleting an emptied file drops whatever edits were queued for it.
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
    // The start is the reference's offset inside the declaration text, and the cut runs from there
    // to just past the first dot after the reference text, so "void Box<T>.put(T item) {}" becomes
    // "void put(T item) {}".
    text = text.substring(0, start) + text.substring(text.indexOf('.', start + reference.getText().length()) + 1);
    PsiTypeParameter[] parameters = target.getTypeParameters();
    // Children of the reference element other than the name reference are treated as type-argument
    // lists; argument i is replaced by parameter i on word boundaries, so with target Box<E> the T
    // in "put(T item)" becomes E, and extra arguments or parameters are left alone.
    for (PsiElement list : reference.getReferenceElement().getChildren()) {
      if (list instanceof PsiJavaCodeReferenceElement) continue;
      PsiElement[] arguments = list.getChildren();
      for (int i = 0; i < arguments.length && i < parameters.length; i++) {
        text = text.replaceAll("\\b" + Pattern.quote(arguments[i].getText().trim()) + "\\b", parameters[i].getName());
      }
    }
    return text;
  }

  // An aspect whose members, one at least, are all removed goes too, when asked; inner aspects are looked at first.
  private boolean removeIfEmpty(PsiClass aClass, Set<PsiElement> removed) {
    if (!myDeleteAspects || !(aClass instanceof PsiAspect)) return false;
    // An emptied inner aspect is added to removed here, which lets the check below count it as a
    // removed member of the outer one.
    for (PsiClass inner : aClass.getInnerClasses()) removeIfEmpty(inner, removed);
    boolean body = false, held = false;
    for (ASTNode child : ((PsiAspectImpl)aClass).getNode().getChildren(null)) {
      // Leaves such as braces and whitespace are skipped, as is everything before the opening
      // brace, and one kept member ends the check; in Keep, log() is kept, so the result is false.
      if (body && !(child instanceof LeafElement) && !(held = removed.contains(child.getPsi()))) return false;
      body |= child.getText().equals("{");
    }
    // Held needs at least one removed member, so an aspect with no members, such as Keep's Shadow,
    // is never deleted.
    return held && removed.add(aClass);
  }

  // Applies the edits from the end of the text on; of insertions at one offset the first goes in last, so it ends up first.
  private static String apply(String text, List<Edit> edits) {
    StringBuilder result = new StringBuilder(text);
    // Reversing before the stable descending sort puts same-offset edits in reverse order of
    // adding: with A then B queued at 14, B goes in first and A is then placed before it. Working
    // from the end keeps every earlier offset valid against the original text.
    Collections.reverse(edits);
    edits.sort(Comparator.comparingInt(Edit::start).reversed());
    for (Edit edit : edits) result.replace(edit.start(), edit.end(), edit.text());
    return result.toString();
  }

  /**
   * Equality covers all three fields, which the import de-duplication relies on.
   */
  private record Edit(int start, int end, String text) {
  }
}

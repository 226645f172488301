/*
 * Starts the push-in refactoring for AspectJ code, from either the editor or a selection of
 * elements, then shows a dialog whose one checkbox decides whether aspects are deleted afterwards.
 * The editor path climbs from the caret to the nearest inter-type declaration, aspect or AspectJ
 * file, and falls back to the whole file. The element path keeps only aspects, AspectJ files and
 * project or source directories. Both paths end in the private invoke that opens the dialog, which
 * remembers the checkbox choice across runs and hands the elements to PushInProcessor.
 */
package com.intellij.lang.aspectj.refactoring.pushIn;

import com.intellij.ide.projectView.impl.ProjectRootsUtil;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.aspectj.AspectJBundle;
import com.intellij.lang.aspectj.psi.PsiAspect;
import com.intellij.lang.aspectj.psi.PsiAspectJFile;
import com.intellij.lang.aspectj.psi.PsiInterTypeDeclaration;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.ui.RefactoringDialog;
import com.intellij.refactoring.util.CommonRefactoringUtil;
import com.intellij.ui.components.JBCheckBox;
import com.intellij.util.containers.ContainerUtil;

import java.awt.BorderLayout;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PushInHandler implements RefactoringActionHandler {
  /**
   * Target types for the caret search; an inter-type declaration found this way goes to the dialog
   * as is, although the element-array path does not accept one.
   */
  private static final Class[] ELEMENT_TYPES = {PsiInterTypeDeclaration.class, PsiAspect.class, PsiAspectJFile.class};

  @NotNull
  public static String getRefactoringName() {
    return AspectJBundle.message("action.push.in.name");
  }

  public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
    // findElementAt can return null, for example when the caret sits past the last token, so the
    // next two steps guard against it.
    PsiElement element = file.findElementAt(editor.getCaretModel().getOffset());

    // Non-strict, so the element under the caret counts itself if it already has one of the target
    // types.
    if (element != null) element = PsiTreeUtil.getNonStrictParentOfType(element, ELEMENT_TYPES);

    if (element == null) element = file;

    invoke(project, Collections.singletonList(element));
  }

  public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, @Nullable DataContext dataContext) {
    final List<PsiElement> filtered = ContainerUtil.findAll(elements, element ->
      element instanceof PsiAspect || element instanceof PsiAspectJFile ||
      (element instanceof PsiDirectory && isRootOrInSource((PsiDirectory)element)));

    // An empty selection after filtering gives an error message with the help topic instead of an
    // empty dialog.
    if (filtered.isEmpty()) {
      String message = AspectJBundle.message("action.push.in.wrong.position");

      CommonRefactoringUtil.showErrorMessage(getRefactoringName(), message,
                                             "Using_the_Push_ITDs_In_refactoring", project);
    } else
      invoke(project, filtered);
  }

  private static boolean isRootOrInSource(PsiDirectory directory) {
    return ProjectRootsUtil.isProjectHome(directory) || ProjectRootsUtil.isModuleContentRoot(directory) ||
           ProjectRootsUtil.isSourceRoot(directory) || ProjectRootsUtil.isInSource(directory);
  }

  private static void invoke(Project project, List<PsiElement> elements) {
    new MyRefactoringDialog(project, elements).show();
  }

  private static class MyRefactoringDialog extends RefactoringDialog {
    /**
     * Used both as the stored preference key and as the bundle key of the checkbox label.
     */
    public static final String DELETE_ASPECTS_PROPERTY = "action.push.in.delete.aspects";
    private final Project myProject;
    private final List<PsiElement> myElements;
    private JBCheckBox myDeleteAspectCb;

    public MyRefactoringDialog(Project project, List<PsiElement> elements) {
      super(project, true);
      myProject = project;
      myElements = elements;
      setTitle(AspectJBundle.message("action.push.in.title"));
      // init() builds the center panel, which creates myDeleteAspectCb, so doAction depends on
      // init having run.
      init();
    }

    protected String getHelpId() {
      return "Using_the_Push_ITDs_In_refactoring";
    }

    protected void doAction() {
      boolean deleteAspects = myDeleteAspectCb.isSelected();

      // Saved with default "true", the same default that createCenterPanel reads, so an unset
      // value shows the box ticked.
      PropertiesComponent.getInstance().
        setValue(DELETE_ASPECTS_PROPERTY, Boolean.toString(deleteAspects), "true");

      PushInProcessor processor = new PushInProcessor(myProject, myElements, deleteAspects);

      processor.setPreviewUsages(isPreviewUsages());

      invokeRefactoring(processor);
    }

    protected JComponent createCenterPanel() {
      JPanel panel = new JPanel(new BorderLayout());

      myDeleteAspectCb = new JBCheckBox(AspectJBundle.message(DELETE_ASPECTS_PROPERTY));
      myDeleteAspectCb.setSelected(PropertiesComponent.getInstance().
        getBoolean(DELETE_ASPECTS_PROPERTY, true));
      panel.add(myDeleteAspectCb, BorderLayout.WEST);
      return panel;
    }
  }
}

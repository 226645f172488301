/*
 * Builds one BatchXmlModel per XML file whose DOM root is BatchArtifacts, following the same steps
 * as the job model factory. computeAllModels takes DomService candidates from the module's content
 * scope, converts each to a PsiFile and passes XmlFiles to computeModel, keeping only non-null
 * results. getModelByConfigFile resolves the module of the given file before calling computeModel,
 * which returns null when no module is found. createSingleModel pairs the file's DOM root with a
 * one-file set inside a BatchXmlModelImpl.
 */
package com.intellij.batch.model.impl;

import com.intellij.batch.model.BatchXmlModel;
import com.intellij.batch.model.batch.BatchArtifacts;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomService;
import com.intellij.util.xml.model.impl.DomModelFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BatchXmlModelFactory extends DomModelFactory<BatchArtifacts, BatchXmlModel, PsiElement> {

  public BatchXmlModelFactory(Project project) {
    super(BatchArtifacts.class, project, "batch-artifacts");
  }

  @Override
  protected List<BatchXmlModel> computeAllModels(@NotNull Module module) {
    List<BatchXmlModel> models = new ArrayList<>();

    final GlobalSearchScope moduleContentScope = module.getModuleContentScope();
    // Each candidate is checked again below, so a file that yields no model is left out and the
    // list has no nulls.
    for (final VirtualFile candidate : DomService.getInstance().getDomFileCandidates(BatchArtifacts.class, moduleContentScope.getProject(), moduleContentScope)) {
      final PsiFile file =
        PsiManager.getInstance(module.getProject()).findFile(candidate);
      // Null or non-XML results of findFile fail this instanceof test and are skipped.
      if (file instanceof XmlFile) {
        final BatchXmlModel model = computeModel((XmlFile)file, module);
        if (model != null) {
          models.add(model);
        }
      }
    }

    return models;
  }

  @Override
  @Nullable
  public BatchXmlModel getModelByConfigFile(@Nullable XmlFile psiFile) {
    if (psiFile == null) {
      return null;
    }

    // When the file lies in no module, the module is null and the result is null.
    return computeModel(psiFile, ModuleUtilCore.findModuleForPsiElement(psiFile));
  }

  @Override
  protected BatchXmlModel computeModel(@NotNull XmlFile psiFile, @Nullable Module module) {
    // Models always carry a module; without one nothing is built.
    if (module == null) {
      return null;
    }

    return createSingleModel(psiFile, module);
  }

  @Nullable
  private BatchXmlModel createSingleModel(XmlFile psiFile, Module module) {
    DomFileElement<BatchArtifacts> domRoot = getDomRoot(psiFile);
    // Files lacking a BatchArtifacts DOM root produce null.
    if (domRoot != null) {
      HashSet<XmlFile> files = new HashSet<>();
      files.add(psiFile);
      // With only psiFile in the set, the size is 1 and domRoot is taken as is.
      DomFileElement<BatchArtifacts> fileElement = files.size() > 1 ? createMergedModelRoot(files) : domRoot;
      if (fileElement != null) {
        return new BatchXmlModelImpl(module, fileElement, files);
      }
    }

    return null;
  }

  @Override
  protected BatchXmlModel createCombinedModel(@NotNull Set<XmlFile> configFiles, @NotNull DomFileElement<BatchArtifacts> mergedModel, BatchXmlModel firstModel, Module module) {
    throw new UnsupportedOperationException();
  }

}

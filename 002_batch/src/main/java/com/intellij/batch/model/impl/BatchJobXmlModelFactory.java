/*
 * Builds one BatchJobXmlModel per XML file whose DOM root is a Job. computeAllModels asks
 * DomService for candidate files in the module's content scope, resolves each through PsiManager
 * and hands XmlFiles to computeModel. getModelByConfigFile first looks up the file's own module
 * and then takes the same path. computeModel yields null without a module; otherwise
 * createSingleModel wraps the file's DOM root and a set holding only that file in a
 * BatchJobXmlModelImpl.
 */
package com.intellij.batch.model.impl;

import com.intellij.batch.model.BatchJobXmlModel;
import com.intellij.batch.model.job.Job;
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

public class BatchJobXmlModelFactory extends DomModelFactory<Job, BatchJobXmlModel, PsiElement> {

  public BatchJobXmlModelFactory(Project project) {
    super(Job.class, project, "job");
  }

  @Override
  protected List<BatchJobXmlModel> computeAllModels(@NotNull Module module) {
    List<BatchJobXmlModel> models = new ArrayList<>();

    final GlobalSearchScope moduleContentScope = module.getModuleContentScope();
    // Candidates whose model comes back null are skipped, so the returned list may be empty but
    // never holds a null entry.
    for (final VirtualFile candidate : DomService.getInstance().getDomFileCandidates(Job.class, moduleContentScope.getProject(), moduleContentScope)) {
      final PsiFile file =
        PsiManager.getInstance(module.getProject()).findFile(candidate);
      // findFile can give null or a non-XML file; the instanceof test rejects both, since it is
      // false for null.
      if (file instanceof XmlFile) {
        final BatchJobXmlModel model = computeModel((XmlFile)file, module);
        if (model != null) {
          models.add(model);
        }
      }
    }

    return models;
  }

  @Override
  @Nullable
  public BatchJobXmlModel getModelByConfigFile(@Nullable XmlFile psiFile) {
    if (psiFile == null) {
      return null;
    }

    // A file outside any module gets a null module here, and computeModel then returns null.
    return computeModel(psiFile, ModuleUtilCore.findModuleForPsiElement(psiFile));
  }

  @Override
  protected BatchJobXmlModel computeModel(@NotNull XmlFile psiFile, @Nullable Module module) {
    // Every model is built with a module, so a file with no module gets no model.
    if (module == null) {
      return null;
    }

    return createSingleModel(psiFile, module);
  }

  @Nullable
  private BatchJobXmlModel createSingleModel(XmlFile psiFile, Module module) {
    DomFileElement<Job> domRoot = getDomRoot(psiFile);
    // A file with no Job DOM root yields null instead of a model.
    if (domRoot != null) {
      HashSet<XmlFile> files = new HashSet<>();
      files.add(psiFile);
      // The set holds only psiFile, so its size is 1 and the file's own root is used.
      DomFileElement<Job> fileElement = files.size() > 1 ? createMergedModelRoot(files) : domRoot;
      if (fileElement != null) {
        return new BatchJobXmlModelImpl(module, fileElement, files);
      }
    }

    return null;
  }

  @Override
  protected BatchJobXmlModel createCombinedModel(@NotNull Set<XmlFile> configFiles, @NotNull DomFileElement<Job> mergedModel, BatchJobXmlModel firstModel, Module module) {
    throw new UnsupportedOperationException();
  }

}

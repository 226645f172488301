// Stand-in for the host IDE's DOM model factory: builds models of the XML files whose root binds to a class.
package com.intellij.util.xml.model.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.model.DomModel;

import java.util.List;
import java.util.Set;

public abstract class DomModelFactory<T extends DomElement, M extends DomModel<T>, C extends PsiElement> {
  private final Class<T> myClass;
  private final Project myProject;

  protected DomModelFactory(Class<T> aClass, Project project, String name) {
    myClass = aClass;
    myProject = project;
  }

  public List<M> getAllModels(Module module) {
    // Models are computed again on every call here, while the IDE's factory caches them.
    return computeAllModels(module);
  }

  protected abstract List<M> computeAllModels(Module module);

  public abstract M getModelByConfigFile(XmlFile psiFile);

  protected abstract M computeModel(XmlFile psiFile, Module module);

  protected abstract M createCombinedModel(Set<XmlFile> configFiles, DomFileElement<T> mergedModel, M firstModel, Module module);

  protected DomFileElement<T> getDomRoot(XmlFile file) {
    return DomManager.getDomManager(myProject).getFileElement(file, myClass);
  }

  protected DomFileElement<T> createMergedModelRoot(Set<XmlFile> configFiles) {
    // Always throws in this stub, while the IDE merges the roots of several files into one model.
    throw new UnsupportedOperationException("models of several files are not merged");
  }
}

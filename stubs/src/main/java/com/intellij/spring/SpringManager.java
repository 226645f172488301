// Stand-in for the host's Spring plug-in: one Spring model per Spring XML file (root beans) of a module.
package com.intellij.spring;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.dom.SpringCustomNamespaces;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.xml.beans.Beans;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.DomService;
import com.intellij.util.xml.impl.DomInvocationHandler;
import com.intellij.util.xml.reflect.DomExtensionsRegistrar;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SpringManager {
  private final Project myProject;
  private final DomExtensionsRegistrar myCustomNamespaces = new DomExtensionsRegistrar();

  private SpringManager(Project project) {
    myProject = project;
    for (SpringCustomNamespaces namespaces : SpringCustomNamespaces.EP_NAME.getExtensionList()) {
      myCustomNamespaces.setNamespacePolicies(namespaces.getNamespacePolicies());
      namespaces.registerExtensions(myCustomNamespaces);
    }
  }

  public static SpringManager getInstance(Project project) {
    return project.getService(SpringManager.class, SpringManager::new);
  }

  public Set<SpringModel> getAllModels(Module module) {
    Set<SpringModel> models = new LinkedHashSet<>();
    for (VirtualFile file : DomService.getInstance().getDomFileCandidates(Beans.class, myProject, module.getModuleContentScope())) {
      Beans beans = DomManager.getDomManager(myProject).getFileElement((XmlFile)PsiManager.getInstance(myProject).findFile(file), Beans.class).getRootElement();
      List<CommonSpringBean> all = new ArrayList<>(beans.getBeans());
      for (XmlTag tag : beans.getXmlTag().getSubTags()) {
        Class<?> beanClass = myCustomNamespaces.getExtension(tag.getNamespace(), tag.getLocalName());
        if (beanClass != null) all.add((CommonSpringBean)DomInvocationHandler.createElement(beanClass, null, tag, null, beans));
      }
      models.add(new SpringModel(module, all));
    }
    return models;
  }
}

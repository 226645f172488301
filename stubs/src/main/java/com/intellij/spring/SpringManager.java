// Stand-in for the Spring plug-in's manager: a model per Spring XML file of a module, of its <bean>s and custom-namespace tags.
package com.intellij.spring;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.dom.SpringCustomNamespaces;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.model.xml.BeanType;
import com.intellij.spring.model.xml.beans.Beans;
import com.intellij.spring.model.xml.beans.SpringBean;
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

  public SpringModel getCombinedModel(Module module) {
    List<SpringBeanPointer> beans = new ArrayList<>();
    for (SpringModel model : getAllModels(module)) beans.addAll(model.getAllCommonBeans());
    return new SpringModel(beans);
  }

  /**
   * This stub builds one model per Spring XML file in the module's content scope, from its bean
   * tags and registered custom-namespace tags; unlike the Spring plug-in, it reads no facet file
   * sets, imports or annotation configuration.
   */
  public Set<SpringModel> getAllModels(Module module) {
    Set<SpringModel> models = new LinkedHashSet<>();
    for (VirtualFile virtualFile : DomService.getInstance().getDomFileCandidates(Beans.class, myProject, module.getModuleContentScope())) {
      XmlFile file = (XmlFile)PsiManager.getInstance(myProject).findFile(virtualFile);
      Beans root = DomManager.getDomManager(myProject).getFileElement(file, Beans.class).getRootElement();
      List<SpringBeanPointer> beans = new ArrayList<>();
      for (SpringBean bean : root.getBeans()) beans.add(new SpringBeanPointer(bean, bean.getClazz().getValue(), file));
      for (XmlTag tag : root.getXmlTag().getSubTags()) {
        Class<?> beanClass = myCustomNamespaces.getExtension(tag.getNamespace(), tag.getLocalName());
        if (beanClass == null) continue;
        BeanType beanType = beanClass.getAnnotation(BeanType.class);
        PsiClass psiClass = beanType == null ? null : SpringCommonUtils.findLibraryClass(module, beanType.value());
        beans.add(new SpringBeanPointer((CommonSpringBean)DomInvocationHandler.createElement(beanClass, null, tag, null, root), psiClass, file));
      }
      models.add(new SpringModel(beans));
    }
    return models;
  }
}

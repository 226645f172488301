// Stand-in for the Spring plug-in's manager: a module's model from the Spring XML files (root tag beans) under its root.
package com.intellij.spring;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.dom.SpringCustomNamespaces;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.model.xml.BeanType;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.impl.DomInvocationHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public class SpringManager {
  public static SpringManager getInstance(Project project) {
    return project.getService(SpringManager.class, p -> new SpringManager());
  }

  public SpringModel getCombinedModel(Module module) {
    List<SpringBeanPointer> beans = new ArrayList<>();
    List<Path> files;
    try (Stream<Path> walk = Files.walk(module.getRoot())) {
      files = walk.filter(p -> p.toString().endsWith(".xml")).sorted().toList();
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
    for (Path path : files) {
      PsiFile file = PsiManager.getInstance(module.getProject()).findFile(new VirtualFile(path));
      XmlTag root = file instanceof XmlFile ? ((XmlFile)file).getRootTag() : null;
      if (root == null || !"beans".equals(root.getLocalName())) continue;
      for (XmlTag tag : root.getSubTags()) addCustomBean(module, tag, file, beans);
    }
    return new SpringModel(beans);
  }

  private static void addCustomBean(Module module, XmlTag tag, PsiFile file, List<SpringBeanPointer> beans) {
    for (SpringCustomNamespaces namespaces : SpringCustomNamespaces.EP_NAME.getExtensionList()) {
      if (!namespaces.getNamespace().equals(tag.getNamespace())) continue;
      for (Class<? extends CommonSpringBean> beanClass : namespaces.getBeanClasses()) {
        if (DomInvocationHandler.xmlName(beanClass.getSimpleName()).equals(tag.getLocalName())) {
          BeanType beanType = beanClass.getAnnotation(BeanType.class);
          PsiClass psiClass = beanType == null ? null : SpringCommonUtils.findLibraryClass(module, beanType.value());
          beans.add(new SpringBeanPointer(DomInvocationHandler.createElement(beanClass, beanClass, tag, null, null), psiClass, file));
        }
      }
    }
  }
}

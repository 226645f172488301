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
import com.intellij.util.xml.impl.DomProxies;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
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
      Element root;
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        root = factory.newDocumentBuilder().parse(path.toFile()).getDocumentElement();
      }
      catch (Exception e) {
        continue;
      }
      if (!"beans".equals(root.getLocalName())) continue;
      PsiFile file = PsiManager.getInstance(module.getProject()).findFile(new VirtualFile(path));
      for (Node child = root.getFirstChild(); child != null; child = child.getNextSibling()) {
        if (child instanceof Element) addCustomBean(module, (Element)child, file, beans);
      }
    }
    return new SpringModel(beans);
  }

  private static void addCustomBean(Module module, Element tag, PsiFile file, List<SpringBeanPointer> beans) {
    for (SpringCustomNamespaces namespaces : SpringCustomNamespaces.EP_NAME.getExtensionList()) {
      if (!namespaces.getNamespace().equals(tag.getNamespaceURI())) continue;
      for (Class<? extends CommonSpringBean> beanClass : namespaces.getBeanClasses()) {
        if (DomProxies.xmlName(beanClass.getSimpleName()).equals(tag.getLocalName())) {
          BeanType beanType = beanClass.getAnnotation(BeanType.class);
          PsiClass psiClass = beanType == null ? null : SpringCommonUtils.findLibraryClass(module, beanType.value());
          beans.add(new SpringBeanPointer(DomProxies.create(beanClass, tag, file), psiClass, file));
        }
      }
    }
  }
}

// Stand-in for the Spring plug-in's bean pointer: a bean of a Spring XML file with its class.
package com.intellij.spring.model;

import com.intellij.openapi.project.Project;
import com.intellij.pom.PomTarget;
import com.intellij.pom.PomTargetPsiElement;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public class SpringBeanPointer {
  private final CommonSpringBean myBean;
  private final PsiClass myBeanClass;
  private final PsiFile myFile;

  public SpringBeanPointer(CommonSpringBean bean, PsiClass beanClass, PsiFile file) {
    myBean = bean;
    myBeanClass = beanClass;
    myFile = file;
  }

  public PsiClass getBeanClass() {
    return myBeanClass;
  }

  public PsiElement getPsiElement() {
    return new PomTargetPsiElement() {
      @Override
      public PomTarget getTarget() {
        return new SpringBeanPsiTarget(myBean);
      }

      @Override
      public Project getProject() {
        return myFile.getProject();
      }

      @Override
      public PsiElement getParent() {
        return myFile;
      }

      @Override
      public PsiFile getContainingFile() {
        return myFile;
      }

      @Override
      public String getText() {
        return myBean.toString();
      }
    };
  }
}

// Stand-in for the host IDE's Java PSI: a method of a compiled library class, with its erased parameter types.
package com.intellij.psi.impl.java;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.PsiTypeParameter;

import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.Arrays;

public class ReflectionMethod implements PsiMethod {
  private final Method myMethod;
  private final ReflectionClass myClass;

  public ReflectionMethod(Method method, ReflectionClass aClass) {
    myMethod = method;
    myClass = aClass;
  }

  @Override
  public PsiParameter[] getParameters() {
    return Arrays.stream(myMethod.getParameters()).map(ReflectionParameter::new).toArray(PsiParameter[]::new);
  }

  @Override
  public PsiType getReturnType() {
    return myClass.createType(myMethod.getReturnType());
  }

  @Override
  public boolean isConstructor() {
    // Always false here; IntelliJ's compiled class PSI includes constructors among its methods and
    // answers true for them.
    return false;
  }

  @Override
  public PsiTypeParameter[] getTypeParameters() {
    // Always empty, even for a generic method, unlike IntelliJ, which gives its declared type
    // parameters.
    return new PsiTypeParameter[0];
  }

  @Override
  public PsiIdentifier getNameIdentifier() {
    return null;
  }

  @Override
  public PsiTypeElement getReturnTypeElement() {
    return null;
  }

  @Override
  public PsiClass getContainingClass() {
    return myClass;
  }

  @Override
  public String getName() {
    return myMethod.getName();
  }

  @Override
  public PsiModifierList getModifierList() {
    return ReflectionClass.modifierList(myMethod.getModifiers());
  }

  @Override
  public Project getProject() {
    return myClass.getProject();
  }

  @Override
  public PsiElement getParent() {
    return myClass;
  }

  @Override
  public PsiFile getContainingFile() {
    return null;
  }

  @Override
  public String getText() {
    return myMethod.toString();
  }

  private class ReflectionParameter implements PsiParameter {
    private final Parameter myParameter;

    ReflectionParameter(Parameter parameter) {
      myParameter = parameter;
    }

    @Override
    public PsiType getType() {
      return myClass.createType(myParameter.getType());
    }

    @Override
    public PsiTypeElement getTypeElement() {
      return null;
    }

    @Override
    public String getName() {
      return myParameter.getName();
    }

    @Override
    public PsiModifierList getModifierList() {
      return ReflectionClass.modifierList(myParameter.getModifiers());
    }

    @Override
    public Project getProject() {
      return myClass.getProject();
    }

    @Override
    public PsiElement getParent() {
      return ReflectionMethod.this;
    }

    @Override
    public PsiFile getContainingFile() {
      return null;
    }

    @Override
    public String getText() {
      return myParameter.toString();
    }
  }
}

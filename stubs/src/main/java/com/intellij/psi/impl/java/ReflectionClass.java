// Stand-in for the host IDE's Java PSI: a compiled class loaded from a module's library jars.
package com.intellij.psi.impl.java;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiModifierList;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeParameter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReflectionClass implements PsiClass {
  private final Class<?> myClass;
  private final Module myModule;
  private final Project myProject;

  public ReflectionClass(Class<?> aClass, Module module, Project project) {
    myClass = aClass;
    myModule = module;
    myProject = project;
  }

  public Module getModule() {
    return myModule;
  }

  PsiType createType(Type type) {
    if (type instanceof Class && ((Class<?>)type).isPrimitive()) return new com.intellij.psi.PsiPrimitiveType(type.getTypeName());
    if (type instanceof Class && ((Class<?>)type).isArray()) return new com.intellij.psi.PsiArrayType(createType(((Class<?>)type).getComponentType()));
    if (type instanceof Class) return new JavaParserClassType(((Class<?>)type).getCanonicalName(), ((Class<?>)type).getSimpleName(), PsiType.EMPTY_ARRAY, this);
    if (type instanceof ParameterizedType) {
      Class<?> raw = (Class<?>)((ParameterizedType)type).getRawType();
      PsiType[] arguments = Arrays.stream(((ParameterizedType)type).getActualTypeArguments()).map(this::createType).toArray(PsiType[]::new);
      return new JavaParserClassType(raw.getCanonicalName(), raw.getSimpleName(), arguments, this);
    }
    if (type instanceof WildcardType) return createType(((WildcardType)type).getUpperBounds()[0]);
    return new JavaParserClassType(type.getTypeName(), type.getTypeName(), PsiType.EMPTY_ARRAY, this);
  }

  @Override
  public PsiClassType[] getSuperTypes() {
    List<Type> types = new ArrayList<>();
    if (myClass.getGenericSuperclass() != null) types.add(myClass.getGenericSuperclass());
    types.addAll(Arrays.asList(myClass.getGenericInterfaces()));
    return types.stream().map(t -> (PsiClassType)createType(t)).toArray(PsiClassType[]::new);
  }

  @Override
  public String getQualifiedName() {
    return myClass.getCanonicalName();
  }

  @Override
  public String getName() {
    return myClass.getSimpleName();
  }

  @Override
  public PsiClass getContainingClass() {
    return myClass.getDeclaringClass() == null ? null : new ReflectionClass(myClass.getDeclaringClass(), myModule, myProject);
  }

  @Override
  public PsiMethod[] getMethods() {
    return Arrays.stream(myClass.getDeclaredMethods()).filter(m -> !m.isSynthetic()).map(m -> new ReflectionMethod(m, this)).toArray(PsiMethod[]::new);
  }

  @Override
  public PsiClass[] getInnerClasses() {
    return Arrays.stream(myClass.getDeclaredClasses()).map(c -> new ReflectionClass(c, myModule, myProject)).toArray(PsiClass[]::new);
  }

  @Override
  public PsiTypeParameter[] getTypeParameters() {
    // Always empty here, even for a generic class, whose declared type parameters IntelliJ's
    // compiled class PSI reports.
    return new PsiTypeParameter[0];
  }

  @Override
  public boolean isInterface() {
    return myClass.isInterface();
  }

  @Override
  public PsiModifierList getModifierList() {
    return modifierList(myClass.getModifiers());
  }

  static PsiModifierList modifierList(int modifiers) {
    return new PsiModifierList() {
      @Override
      public PsiAnnotation[] getAnnotations() {
        // No annotations are ever reported here, while IntelliJ's modifier lists for compiled code
        // include them.
        return new PsiAnnotation[0];
      }

      @Override
      public boolean hasModifierProperty(String name) {
        return Arrays.asList(Modifier.toString(modifiers).split(" ")).contains(name);
      }
    };
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  @Override
  public PsiFile getContainingFile() {
    // Null here; in IntelliJ a class from a library jar has its class file as its containing file.
    return null;
  }

  @Override
  public String getText() {
    return myClass.getName();
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ReflectionClass && ((ReflectionClass)o).myClass == myClass;
  }

  @Override
  public int hashCode() {
    return myClass.hashCode();
  }
}

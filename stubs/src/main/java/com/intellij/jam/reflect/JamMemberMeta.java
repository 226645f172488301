// Stand-in for the host IDE's JAM: the meta of a JAM class bound to annotated members; instances come from byte-buddy.
package com.intellij.jam.reflect;

import com.intellij.jam.JamElement;
import com.intellij.jam.annotations.JamPsiConnector;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiModifierListOwner;
import net.bytebuddy.ByteBuddy;
import net.bytebuddy.description.modifier.Visibility;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.implementation.FieldAccessor;
import net.bytebuddy.implementation.bytecode.assign.Assigner;
import net.bytebuddy.matcher.ElementMatchers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class JamMemberMeta<Psi extends PsiModifierListOwner, Jam extends JamElement> {
  private static final String PSI_FIELD = "psiElement";
  private static final Map<Class<?>, Class<?>> ourImplementations = new ConcurrentHashMap<>();

  private final Class<Jam> myJamClass;
  private final List<JamAnnotationMeta> myAnnotations = new ArrayList<>();

  protected JamMemberMeta(Class<Jam> jamClass) {
    myJamClass = jamClass;
  }

  protected void add(JamAnnotationMeta annotation) {
    myAnnotations.add(annotation);
  }

  public Jam getJamElement(Psi member) {
    for (JamAnnotationMeta annotation : myAnnotations) {
      if (annotation.getAnnotation(member) != null) return createElement(member);
    }
    return null;
  }

  /**
   * Each call builds a new instance, so two lookups of one member give distinct objects, whereas
   * the platform caches one element per member.
   */
  private Jam createElement(Psi member) {
    Class<?> implementation = ourImplementations.computeIfAbsent(myJamClass, c -> new ByteBuddy().subclass(c)
      .defineField(PSI_FIELD, PsiElement.class, Visibility.PUBLIC)
      .method(ElementMatchers.isAnnotatedWith(JamPsiConnector.class)).intercept(FieldAccessor.ofField(PSI_FIELD).withAssigner(Assigner.DEFAULT, Assigner.Typing.DYNAMIC))
      .make().load(c.getClassLoader(), ClassLoadingStrategy.Default.WRAPPER).getLoaded());
    try {
      Object element = implementation.getConstructor().newInstance();
      implementation.getField(PSI_FIELD).set(element, member);
      return myJamClass.cast(element);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }
}

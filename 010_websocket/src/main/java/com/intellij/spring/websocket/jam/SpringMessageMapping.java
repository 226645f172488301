/*
 * Models @MessageMapping for JAM at class and method level. One annotation meta is shared by both
 * kinds, and each kind registers it in its own META and returns it from getAnnotationMeta.
 */
package com.intellij.spring.websocket.jam;

import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NotNull;

public class SpringMessageMapping {
  public static final String ANNOTATION = "org.springframework.messaging.handler.annotation.MessageMapping";
  /**
   * Shared by both nested mappings, so both read the same annotation.
   */
  private static final JamAnnotationMeta ANNOTATION_META = new JamAnnotationMeta(ANNOTATION);

  public abstract static class ClassMapping extends SpringMessagingUrlAnnotation<PsiClass> {
    /**
     * Attaches the annotation to the class meta so that JAM finds classes that carry it.
     */
    public static final JamClassMeta<ClassMapping> META = new JamClassMeta<>(ClassMapping.class).addAnnotation(ANNOTATION_META);

    @NotNull
    @Override
    protected JamAnnotationMeta getAnnotationMeta() {
      return ANNOTATION_META;
    }
  }

  public abstract static class MethodMapping extends SpringMessagingUrlMethodAnnotation {
    /**
     * The method-level counterpart; this META is the one the JAM model queries for message
     * mappings.
     */
    public static final JamMethodMeta<MethodMapping> META = new JamMethodMeta<>(MethodMapping.class).addAnnotation(ANNOTATION_META);

    @NotNull
    @Override
    protected JamAnnotationMeta getAnnotationMeta() {
      return ANNOTATION_META;
    }
  }
}

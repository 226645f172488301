/*
 * JAM element for classes annotated as javax.websocket server or client endpoints, exposing the
 * decoder and encoder classes listed on that annotation. Both getters go through getClasses, which
 * reads the matching class array attribute from whichever annotation the class carries.
 */
package com.intellij.websocket.jam;

import com.intellij.jam.JamClassAttributeElement;
import com.intellij.jam.JamElement;
import com.intellij.jam.annotations.JamPsiConnector;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamClassAttributeMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public abstract class WebSocketEndpoint implements JamElement {
  private static final JamClassAttributeMeta.Collection DECODERS_META = JamAttributeMeta.classCollection("decoders");
  private static final JamClassAttributeMeta.Collection ENCODERS_META = JamAttributeMeta.classCollection("encoders");

  private static final JamAnnotationMeta SERVER_ANNOTATION = new JamAnnotationMeta("javax.websocket.server.ServerEndpoint");
  private static final JamAnnotationMeta CLIENT_ANNOTATION = new JamAnnotationMeta("javax.websocket.ClientEndpoint");

  /**
   * A class matches if it carries either annotation.
   */
  public static final JamClassMeta<WebSocketEndpoint> META =
    new JamClassMeta<>(WebSocketEndpoint.class).addAnnotation(SERVER_ANNOTATION).addAnnotation(CLIENT_ANNOTATION);

  @JamPsiConnector
  @NotNull
  public abstract PsiClass getPsiElement();

  @NotNull
  public Set<PsiClass> getDecoders() {
    return getClasses(DECODERS_META);
  }

  @NotNull
  public Set<PsiClass> getEncoders() {
    return getClasses(ENCODERS_META);
  }

  private Set<PsiClass> getClasses(JamClassAttributeMeta.Collection attributeMeta) {
    // The server annotation wins when present; otherwise the client annotation is read, so a class
    // carrying both yields only the server lists.
    JamAnnotationMeta annotation = SERVER_ANNOTATION.getAnnotation(getPsiElement()) != null ? SERVER_ANNOTATION : CLIENT_ANNOTATION;
    Set<PsiClass> classes = new LinkedHashSet<>();
    for (JamClassAttributeElement element : annotation.getAttribute(getPsiElement(), attributeMeta)) {
      // Entries that do not resolve to a class are dropped; the LinkedHashSet keeps source order
      // and removes repeats, so {A.class, A.class} gives a single A.
      if (element.getValue() != null) classes.add(element.getValue());
    }
    return classes;
  }
}

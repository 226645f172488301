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

  public static final JamClassMeta<Server> SERVER_META = new JamClassMeta<>(Server.class).addAnnotation(SERVER_ANNOTATION);
  public static final JamClassMeta<Client> CLIENT_META = new JamClassMeta<>(Client.class).addAnnotation(CLIENT_ANNOTATION);

  @JamPsiConnector
  @NotNull
  public abstract PsiClass getPsiElement();

  @NotNull
  protected abstract JamAnnotationMeta getAnnotationMeta();

  @NotNull
  public Set<PsiClass> getDecoders() {
    return getClasses(DECODERS_META);
  }

  @NotNull
  public Set<PsiClass> getEncoders() {
    return getClasses(ENCODERS_META);
  }

  private Set<PsiClass> getClasses(JamClassAttributeMeta.Collection attributeMeta) {
    Set<PsiClass> classes = new LinkedHashSet<>();
    for (JamClassAttributeElement element : getAnnotationMeta().getAttribute(getPsiElement(), attributeMeta)) {
      if (element.getValue() != null) classes.add(element.getValue());
    }
    return classes;
  }

  public abstract static class Server extends WebSocketEndpoint {
    @NotNull
    @Override
    protected JamAnnotationMeta getAnnotationMeta() {
      return SERVER_ANNOTATION;
    }
  }

  public abstract static class Client extends WebSocketEndpoint {
    @NotNull
    @Override
    protected JamAnnotationMeta getAnnotationMeta() {
      return CLIENT_ANNOTATION;
    }
  }
}

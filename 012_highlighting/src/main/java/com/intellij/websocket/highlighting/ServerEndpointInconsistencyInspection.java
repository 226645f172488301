/*
 * Checks that a class which is a recognized WebSocket endpoint or a javax.websocket.Endpoint
 * subclass declares its handler methods consistently. A single pass over the class's methods does
 * two things. It records which lifecycle annotation each method carries, keyed by annotation name.
 * It also sorts OnMessage methods into text, binary or pong sets, using the endpoint's decoders.
 * Afterwards, every message kind with more than one handler is flagged, and the lifecycle methods
 * are checked against the kind of class.
 */
package com.intellij.websocket.highlighting;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.util.containers.MultiMap;
import com.intellij.util.containers.hash.HashSet;
import com.intellij.websocket.jam.WebSocketEndpoint;
import com.intellij.websocket.resources.WebSocketInspectionBundle;
import com.intellij.websocket.utils.WebSocketCommonUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class ServerEndpointInconsistencyInspection extends WebSocketBaseInspection {
  /**
   * Order matters: each method is recorded under the first annotation in this list that it
   * carries. A method with both OnOpen and OnClose counts only as OnOpen.
   */
  private static String[] METHOD_ANNOTATIONS = new String[]{
    "javax.websocket.OnOpen",
    "javax.websocket.OnClose",
    "javax.websocket.OnError"
  };

  @Override
  protected void checkClass(PsiClass aClass, ProblemsHolder holder, @NotNull Module module) {
    WebSocketEndpoint endpoint = WebSocketCommonUtils.getWebsocketEndpoint(aClass);
    final boolean isAnnotatedEndpoint = endpoint != null;
    final boolean isEndpointInheritor = InheritanceUtil.isInheritor(aClass, "javax.websocket.Endpoint");

    if (isAnnotatedEndpoint || isEndpointInheritor) {
      // A class that only inherits Endpoint has no endpoint and hence no decoders. Message kinds
      // are then judged by the built-in types alone.
      final Set<PsiClass> decoders = endpoint == null ? Collections.emptySet() : endpoint.getDecoders();

      // This maps an annotation's qualified name to the methods bearing it. Only annotations
      // actually found get an entry.
      MultiMap<String, PsiMethod> methods = new MultiMap<>();

      Set<PsiMethod> onTextMessages = new HashSet<>();
      Set<PsiMethod> onBinaryMessages = new HashSet<>();
      Set<PsiMethod> onPongMessages = new HashSet<>();

      for (PsiMethod method : aClass.getMethods()) {
        annotations:
        for (String annotation : METHOD_ANNOTATIONS) {
          if (AnnotationUtil.isAnnotated(method, annotation, true)) {
            methods.putValue(annotation, method);
            // The labeled break ends the scan at the first match, so a method is added to at most
            // one key.
            break annotations;
          }
        }

        // An OnMessage method that fits none of the three kinds is not counted here.
        if (AnnotationUtil.isAnnotated(method, "javax.websocket.OnMessage", true)) {
          if (WebSocketCommonUtils.isTextMessageProcessingMethod(method, decoders)) {
            onTextMessages.add(method);
          } else if (WebSocketCommonUtils.isBinaryMessageProcessingMethod(method, decoders)) {
            onBinaryMessages.add(method);
          } else if (WebSocketCommonUtils.isPongMessageProcessingMethod(method)) {
            onPongMessages.add(method);
          }
        }

      }

      // These calls only report duplicates. A class with a single handler of each kind gets no
      // problem from them.
      checkOnMessageMultipleMethods(holder, onTextMessages, "text");
      checkOnMessageMultipleMethods(holder, onBinaryMessages, "binary");
      checkOnMessageMultipleMethods(holder, onPongMessages, "pong");

      // This runs after the loop, so the map holds every lifecycle method of the class before
      // counts are judged.
      checkLifecycleMethods(holder, isEndpointInheritor, methods);
    }
  }


  // Endpoint subclasses may not use lifecycle annotations at all; annotated endpoints may use each one at most once.
  private static void checkLifecycleMethods(@NotNull ProblemsHolder holder, boolean isEndpointInheritor, @NotNull MultiMap<String, PsiMethod> methods) {
    for (Map.Entry<String, Collection<PsiMethod>> entry : methods.entrySet()) {
      final Collection<PsiMethod> psiMethods = entry.getValue();

      // For example, "javax.websocket.OnOpen" becomes "@OnOpen" for the message text.
      final String shortName = "@" + StringUtil.getShortName(entry.getKey());
      // Both flags can be true at once. An annotated endpoint that also extends Endpoint takes
      // this branch, so even a single lifecycle annotation is reported.
      if (isEndpointInheritor) {
        if (psiMethods.size() > 0) {
          for (PsiMethod method : psiMethods) {
            final PsiIdentifier identifier = method.getNameIdentifier();
            if (identifier != null) {
              holder.registerProblem(identifier,
                                     WebSocketInspectionBundle
                                       .message("ServerEndpointInconsistencyInspection.methods.are.not.allowed", shortName,
                                                "javax.websocket.Endpoint"));
            }
          }
        }
      } else {
        // For an annotated endpoint, two OnClose methods both get the duplicate problem. A single
        // one passes.
        if (psiMethods.size() > 1) {
          for (PsiMethod method : psiMethods) {

            final PsiIdentifier identifier = method.getNameIdentifier();
            if (identifier != null) {
              holder.registerProblem(identifier,
                                     WebSocketInspectionBundle.message("ServerEndpointInconsistencyInspection.multiple.method.declarations",
                                                                       shortName));
            }
          }
        }
      }
    }
  }

  private static void checkOnMessageMultipleMethods(@NotNull ProblemsHolder holder, @NotNull Set<PsiMethod> psiMethods, @NotNull String kind) {
    // Every handler in a duplicated kind is flagged on its name. Methods without a name identifier
    // are skipped.
    if (psiMethods.size() > 1) {
      for (PsiMethod psiMethod : psiMethods) {
        final PsiIdentifier identifier = psiMethod.getNameIdentifier();
        if (identifier != null) {
          holder.registerProblem(identifier,
                                 WebSocketInspectionBundle
                                   .message("ServerEndpointInconsistencyInspection.multiple.on.message.method.declarations", kind));
        }
      }
    }
  }


  @Nls
  @NotNull
  @Override
  public String getDisplayName() {
    return WebSocketInspectionBundle.message("inspection.name.server.endpoint.inconsistency.errors");
  }

  @NonNls
  @NotNull
  @Override
  public String getShortName() {
    return "ServerEndpointInconsistencyInspection";
  }

  @NotNull
  @Override
  public HighlightDisplayLevel getDefaultLevel() {
    // Inconsistencies are reported as errors by default.
    return HighlightDisplayLevel.ERROR;
  }
}

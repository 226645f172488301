/*
 * Reports errors on methods annotated with javax.websocket.OnMessage, in classes that are either a
 * WebSocket endpoint found by WebSocketCommonUtils or a subclass of javax.websocket.Endpoint. For
 * each such method, checkParameters sorts every parameter into one bucket: path parameter, text,
 * binary, pong, Session or unknown. It then flags any bucket holding more than one parameter and
 * every unknown parameter. checkReturnType accepts built-in message types or a type that one of
 * the endpoint's encoders handles. The decoders and encoders come from the endpoint itself, so a
 * plain Endpoint subclass checks against empty sets.
 */
package com.intellij.websocket.highlighting;

import com.intellij.codeHighlighting.HighlightDisplayLevel;
import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiAnnotation;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiIdentifier;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.PsiTypeElement;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.util.containers.hash.HashSet;
import com.intellij.websocket.jam.WebSocketEndpoint;
import com.intellij.websocket.resources.WebSocketInspectionBundle;
import com.intellij.websocket.utils.WebSocketCommonUtils;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class IncorrectOnMessageMethodsInspection extends WebSocketBaseInspection {

  @Override
  protected void checkClass(PsiClass aClass, ProblemsHolder holder, @NotNull Module module) {
    final WebSocketEndpoint endpoint = WebSocketCommonUtils.getWebsocketEndpoint(aClass);

    // Classes that are neither a recognized endpoint nor an Endpoint subclass have no OnMessage
    // rules to check.
    if (endpoint == null && !InheritanceUtil.isInheritor(aClass, "javax.websocket.Endpoint")) {
      return;
    }

    for (PsiMethod method : aClass.getMethods()) {
      PsiAnnotation annotation = AnnotationUtil.findAnnotation(method, Collections.singleton("javax.websocket.OnMessage"));
      if (annotation != null) {
        // Without an endpoint, both the decoder and encoder sets are empty. Only types that the
        // helpers accept on their own, and the built-in return types, can pass.
        checkParameters(method, holder, endpoint != null ? endpoint.getDecoders() : Collections.emptySet());
        checkReturnType(method, holder, endpoint != null ? endpoint.getEncoders() : Collections.emptySet());
      }
    }
  }

  private static void checkParameters(@NotNull PsiMethod method, ProblemsHolder holder, Set<PsiClass> decoders) {
    PsiParameter[] parameters = method.getParameterList().getParameters();
    // A parameterless method is flagged on its name. The rest of the method still runs, but with
    // no parameters it adds nothing.
    if (parameters.length == 0) {
      PsiIdentifier identifier = method.getNameIdentifier();
      if (identifier != null) {
        holder.registerProblem(identifier,
                               WebSocketInspectionBundle.message("IncorrectOnMessageMethodsInspection.incorrect.on.message.no.parameter"));
      }
    }

    Set<PsiParameter> textMessageParameters = new HashSet<PsiParameter>();
    Set<PsiParameter> binaryMessageParameters = new HashSet<PsiParameter>();
    Set<PsiParameter> pongMessageParameters = new HashSet<PsiParameter>();
    Set<PsiParameter> sessionMessageParameters = new HashSet<PsiParameter>();
    Set<PsiParameter> unknownTypeParameters = new HashSet<PsiParameter>();

    // The branch order decides the bucket, and each parameter lands in exactly one. A PathParam
    // String is checked as a path parameter and never counted as text. A type that passes both the
    // text and the binary test counts as text only.
    for (PsiParameter parameter : parameters) {
      if (AnnotationUtil.isAnnotated(parameter, "javax.websocket.server.PathParam", true)) {
        checkPathParamParameter(parameter, holder);
      } else {
        PsiType type = parameter.getType();
        if (WebSocketCommonUtils.isTextMessageParameterType(type, parameter.getProject(), decoders)) {
          textMessageParameters.add(parameter);
        } else if (WebSocketCommonUtils.isBinaryMessageParameterType(type, parameter.getProject(), decoders)) {
          binaryMessageParameters.add(parameter);
        } else if (WebSocketCommonUtils.isPongMessageParameterType(type)) {
          pongMessageParameters.add(parameter);
        } else if (InheritanceUtil.isInheritor(type, "javax.websocket.Session")) {
          sessionMessageParameters.add(parameter);
        } else {
          unknownTypeParameters.add(parameter);
        }
      }
    }

    // The kind word is handed to the message bundle as its argument, so the report names the
    // clashing category.
    checkMultipleParameters(holder, textMessageParameters, "text");
    checkMultipleParameters(holder, binaryMessageParameters, "binary");
    checkMultipleParameters(holder, pongMessageParameters, "pong");
    checkMultipleParameters(holder, sessionMessageParameters, "Session");

    // A parameter matching no known category gets its own problem on its type element, separate
    // from the multiplicity reports.
    for (PsiParameter unknownTypeParameter : unknownTypeParameters) {
      final PsiTypeElement typeElement = unknownTypeParameter.getTypeElement();
      if (typeElement != null) {
        holder.registerProblem(typeElement,
                               WebSocketInspectionBundle.message("IncorrectOnMessageMethodsInspection.incorrect.on.message.parameter.type"));
      }
    }
  }

  private static void checkMultipleParameters(@NotNull ProblemsHolder holder, @NotNull Set<PsiParameter> parameters, @NotNull String kind) {
    // A bucket of one is fine. Once there are two or more, every member is flagged, not just the
    // extras; for example, two text parameters give two problems.
    if (parameters.size() > 1) {
      for (PsiParameter parameter : parameters) {
        final PsiTypeElement typeElement = parameter.getTypeElement();
        if (typeElement != null) {
          holder.registerProblem(typeElement,
                                 WebSocketInspectionBundle
                                   .message("IncorrectOnMessageMethodsInspection.incorrect.on.message.multiple.parameter.type", kind));
        }
      }
    }
  }

  private static void checkPathParamParameter(PsiParameter parameter, ProblemsHolder holder) {
    PsiType type = parameter.getType();
    // PathParam allows primitives, boxed wrappers (Integer unboxes to int, so getUnboxedType is
    // non-null) and String. Anything else is reported on the whole parameter.
    if (type instanceof PsiPrimitiveType || PsiPrimitiveType.getUnboxedType(type) != null) {
      return;
    }

    if ("java.lang.String".equals(type.getCanonicalText())) {
      return;
    }

    holder.registerProblem(parameter,
                           WebSocketInspectionBundle
                             .message("IncorrectOnMessageMethodsInspection.incorrect.on.message.path.parameter.type"));
  }


  private static void checkReturnType(@NotNull PsiMethod method, ProblemsHolder holder, Set<PsiClass> encoderClasses) {
    PsiType type = method.getReturnType();
    // getReturnType is null for constructors, which have no return type to check.
    if (type == null) {
      return;
    }

    // void is a PsiPrimitiveType, so void handlers are accepted here, along with primitives and
    // their wrappers.
    if (type instanceof PsiPrimitiveType || PsiPrimitiveType.getUnboxedType(type) != null) {
      return;
    }

    if ("java.lang.String".equals(type.getCanonicalText())) {
      return;
    }

    // ByteBuffer and its subclasses are accepted as binary replies.
    if (InheritanceUtil.isInheritor(type, "java.nio.ByteBuffer")) {
      return;
    }

    // Only byte[] passes here. Other arrays, such as int[], fall through to the encoder lookup.
    if (type instanceof PsiArrayType) {
      if (((PsiArrayType)type).getComponentType().equals(PsiType.BYTE)) {
        return;
      }
    }

    // Any remaining type needs a matching encoder among those declared on the endpoint.
    if (WebSocketCommonUtils.hasEncoderForType(type, encoderClasses, method.getProject())) {
      return;
    }

    PsiTypeElement typeElement = method.getReturnTypeElement();
    // Without a return type element there is nothing to attach the problem to, so none is
    // reported.
    if (typeElement == null) {
      return;
    }

    holder.registerProblem(typeElement,
                           WebSocketInspectionBundle.message("IncorrectOnMessageMethodsInspection.incorrect.on.message.return.type"));
  }


  @Nls
  @NotNull
  @Override
  public String getDisplayName() {
    return WebSocketInspectionBundle.message("inspection.name.incorrect.on.message.methods.errors");
  }

  @NonNls
  @NotNull
  @Override
  public String getShortName() {
    // This is a fixed identifier, unlike the localized display name above.
    return "IncorrectOnMessageMethodsInspection";
  }

  @NotNull
  @Override
  public HighlightDisplayLevel getDefaultLevel() {
    // Problems from this inspection are errors by default.
    return HighlightDisplayLevel.ERROR;
  }
}

package com.intellij.websocket.utils;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PsiUtil;
import com.intellij.websocket.jam.WebSocketEndpoint;

import java.util.Arrays;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebSocketCommonUtils {
  private static final String[] TEXT_DECODERS = {"javax.websocket.Decoder.Text", "javax.websocket.Decoder.TextStream"};
  private static final String[] BINARY_DECODERS = {"javax.websocket.Decoder.Binary", "javax.websocket.Decoder.BinaryStream"};
  private static final String[] ENCODERS = {"javax.websocket.Encoder.Text", "javax.websocket.Encoder.TextStream",
    "javax.websocket.Encoder.Binary", "javax.websocket.Encoder.BinaryStream"};

  private WebSocketCommonUtils() {
  }

  @Nullable
  public static WebSocketEndpoint getWebsocketEndpoint(@NotNull PsiClass aClass) {
    return JamService.getJamService(aClass.getProject()).getJamElement(aClass, WebSocketEndpoint.SERVER_META, WebSocketEndpoint.CLIENT_META);
  }

  // String, Reader, primitives and their wrappers, or a type that a text decoder of the endpoint produces.
  public static boolean isTextMessageParameterType(@NotNull PsiType type, @NotNull Project project, @NotNull Set<PsiClass> decoders) {
    return type instanceof PsiPrimitiveType || PsiPrimitiveType.getUnboxedType(type) != null ||
           "java.lang.String".equals(type.getCanonicalText()) || InheritanceUtil.isInheritor(type, "java.io.Reader") ||
           isDecoded(type, decoders, TEXT_DECODERS);
  }

  // byte[], ByteBuffer, InputStream, or a type that a binary decoder of the endpoint produces.
  public static boolean isBinaryMessageParameterType(@NotNull PsiType type, @NotNull Project project, @NotNull Set<PsiClass> decoders) {
    return type instanceof PsiArrayType && PsiType.BYTE.equals(((PsiArrayType)type).getComponentType()) ||
           InheritanceUtil.isInheritor(type, "java.nio.ByteBuffer") || InheritanceUtil.isInheritor(type, "java.io.InputStream") ||
           isDecoded(type, decoders, BINARY_DECODERS);
  }

  public static boolean isPongMessageParameterType(@NotNull PsiType type) {
    return InheritanceUtil.isInheritor(type, "javax.websocket.PongMessage");
  }

  public static boolean isTextMessageProcessingMethod(@NotNull PsiMethod method, @NotNull Set<PsiClass> decoders) {
    for (PsiParameter parameter : getMessageParameters(method)) {
      if (isTextMessageParameterType(parameter.getType(), method.getProject(), decoders)) return true;
    }
    return false;
  }

  public static boolean isBinaryMessageProcessingMethod(@NotNull PsiMethod method, @NotNull Set<PsiClass> decoders) {
    for (PsiParameter parameter : getMessageParameters(method)) {
      if (isBinaryMessageParameterType(parameter.getType(), method.getProject(), decoders)) return true;
    }
    return false;
  }

  public static boolean isPongMessageProcessingMethod(@NotNull PsiMethod method) {
    for (PsiParameter parameter : getMessageParameters(method)) {
      if (isPongMessageParameterType(parameter.getType())) return true;
    }
    return false;
  }

  // A return value of the type, or of a subtype, is sent through an encoder whose Encoder.Xxx<T> has that T.
  public static boolean hasEncoderForType(@NotNull PsiType type, @NotNull Set<PsiClass> encoders, @NotNull Project project) {
    for (PsiClass encoder : encoders) {
      for (String encoderInterface : ENCODERS) {
        if (isAssignable(getTypeArgument(encoder, encoderInterface), type)) return true;
      }
    }
    return false;
  }

  private static boolean isDecoded(@NotNull PsiType type, @NotNull Set<PsiClass> decoders, @NotNull String[] decoderInterfaces) {
    for (PsiClass decoder : decoders) {
      for (String decoderInterface : decoderInterfaces) {
        if (isAssignable(type, getTypeArgument(decoder, decoderInterface))) return true;
      }
    }
    return false;
  }

  private static PsiParameter[] getMessageParameters(@NotNull PsiMethod method) {
    return Arrays.stream(method.getParameterList().getParameters())
      .filter(p -> !AnnotationUtil.isAnnotated(p, "javax.websocket.server.PathParam", true)).toArray(PsiParameter[]::new);
  }

  @Nullable
  private static PsiType getTypeArgument(@NotNull PsiClass aClass, @NotNull String genericInterface) {
    PsiType type = JavaPsiFacade.getElementFactory(aClass.getProject()).createType(aClass);
    return PsiUtil.substituteTypeParameter(type, genericInterface, 0, true);
  }

  // Whether a value of the type 'from' may be assigned to the type 'to'.
  private static boolean isAssignable(@Nullable PsiType to, @Nullable PsiType from) {
    if (to == null || from == null) return false;
    if (to.equals(from)) return true;
    return to instanceof PsiClassType && InheritanceUtil.isInheritor(from, ((PsiClassType)to).rawType().getCanonicalText());
  }
}

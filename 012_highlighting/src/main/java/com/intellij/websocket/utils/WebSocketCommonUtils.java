/*
 * Classifies websocket message parameter and return types as text, binary or pong, and also counts
 * custom types that an endpoint's decoders or encoders handle. Each decoder or encoder class is
 * reduced to the type argument it binds on the javax.websocket generic interfaces. That type is
 * then matched against the parameter or return type by equality or inheritance. The method-level
 * checks ignore parameters annotated @PathParam.
 */
package com.intellij.websocket.utils;

import com.intellij.codeInsight.AnnotationUtil;
import com.intellij.jam.JamService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiArrayType;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiClassType;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiPrimitiveType;
import com.intellij.psi.PsiType;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.util.PsiUtil;
import com.intellij.websocket.jam.WebSocketEndpoint;

import java.util.Arrays;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WebSocketCommonUtils {
  /**
   * Text and binary decoders are kept apart so that a decoder counts only for its own message
   * kind; ENCODERS mixes both because a return type only needs some encoder.
   */
  private static final String[] TEXT_DECODERS = {"javax.websocket.Decoder.Text", "javax.websocket.Decoder.TextStream"};
  private static final String[] BINARY_DECODERS = {"javax.websocket.Decoder.Binary", "javax.websocket.Decoder.BinaryStream"};
  private static final String[] ENCODERS = {"javax.websocket.Encoder.Text", "javax.websocket.Encoder.TextStream",
    "javax.websocket.Encoder.Binary", "javax.websocket.Encoder.BinaryStream"};

  private WebSocketCommonUtils() {
  }

  /**
   * Returns null when the class has neither endpoint annotation.
   */
  @Nullable
  public static WebSocketEndpoint getWebsocketEndpoint(@NotNull PsiClass aClass) {
    return JamService.getJamService(aClass.getProject()).getJamElement(aClass, WebSocketEndpoint.META);
  }

  public static boolean isTextMessageParameterType(@NotNull PsiType type, @NotNull Project project, @NotNull Set<PsiClass> decoders) {
    // Text covers primitives, unboxable wrappers, String, Reader and its subclasses, and any type
    // a text decoder produces; the decoded type must inherit from the parameter's class, so a
    // Decoder.Text<Item> makes an Item parameter a text parameter.
    return type instanceof PsiPrimitiveType || PsiPrimitiveType.getUnboxedType(type) != null ||
           "java.lang.String".equals(type.getCanonicalText()) || InheritanceUtil.isInheritor(type, "java.io.Reader") ||
           hasTypeArgument(decoders, TEXT_DECODERS, decoded -> isAssignable(type, decoded));
  }

  public static boolean isBinaryMessageParameterType(@NotNull PsiType type, @NotNull Project project, @NotNull Set<PsiClass> decoders) {
    // && binds tighter than ||, so a byte[] alone qualifies, and so do ByteBuffer, InputStream or
    // their subclasses, or a binary decoder's type.
    return type instanceof PsiArrayType && PsiType.BYTE.equals(((PsiArrayType)type).getComponentType()) ||
           InheritanceUtil.isInheritor(type, "java.nio.ByteBuffer") || InheritanceUtil.isInheritor(type, "java.io.InputStream") ||
           hasTypeArgument(decoders, BINARY_DECODERS, decoded -> isAssignable(type, decoded));
  }

  public static boolean isPongMessageParameterType(@NotNull PsiType type) {
    return InheritanceUtil.isInheritor(type, "javax.websocket.PongMessage");
  }

  public static boolean isTextMessageProcessingMethod(@NotNull PsiMethod method, @NotNull Set<PsiClass> decoders) {
    return hasMessageParameter(method, type -> isTextMessageParameterType(type, method.getProject(), decoders));
  }

  public static boolean isBinaryMessageProcessingMethod(@NotNull PsiMethod method, @NotNull Set<PsiClass> decoders) {
    return hasMessageParameter(method, type -> isBinaryMessageParameterType(type, method.getProject(), decoders));
  }

  public static boolean isPongMessageProcessingMethod(@NotNull PsiMethod method) {
    return hasMessageParameter(method, WebSocketCommonUtils::isPongMessageParameterType);
  }

  public static boolean hasEncoderForType(@NotNull PsiType type, @NotNull Set<PsiClass> encoders, @NotNull Project project) {
    // The direction is reversed here: the type must inherit from what an encoder encodes, so an
    // Encoder.Text<Item> covers Item and its subclasses.
    return hasTypeArgument(encoders, ENCODERS, encoded -> isAssignable(encoded, type));
  }

  private static boolean hasTypeArgument(@NotNull Set<PsiClass> classes, @NotNull String[] genericInterfaces, @NotNull Predicate<PsiType> test) {
    for (PsiClass aClass : classes) {
      for (String genericInterface : genericInterfaces) {
        // A class that does not implement the interface gives a null type argument, which
        // isAssignable rejects.
        if (test.test(getTypeArgument(aClass, genericInterface))) return true;
      }
    }
    return false;
  }

  private static boolean hasMessageParameter(@NotNull PsiMethod method, @NotNull Predicate<PsiType> test) {
    return Arrays.stream(method.getParameterList().getParameters())
      .anyMatch(p -> !AnnotationUtil.isAnnotated(p, "javax.websocket.server.PathParam", true) && test.test(p.getType()));
  }

  @Nullable
  private static PsiType getTypeArgument(@NotNull PsiClass aClass, @NotNull String genericInterface) {
    PsiType type = JavaPsiFacade.getElementFactory(aClass.getProject()).createType(aClass);
    // Takes type argument 0 of the named interface as seen from the class's own type; in the
    // tests, Decode extends Base<Item> where Base implements Decoder.Text<T>, and that is expected
    // to yield Item.
    return PsiUtil.substituteTypeParameter(type, genericInterface, 0, true);
  }

  private static boolean isAssignable(@Nullable PsiType to, @Nullable PsiType from) {
    if (to == null || from == null) return false;
    if (to.equals(from)) return true;
    // Equal types match; otherwise to must be a class type and from must inherit from its raw
    // class, so type arguments are not compared.
    return to instanceof PsiClassType && InheritanceUtil.isInheritor(from, ((PsiClassType)to).rawType().getCanonicalText());
  }
}

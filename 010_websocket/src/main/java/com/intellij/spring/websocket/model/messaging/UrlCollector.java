/*
 * Lazily builds, for one module, a map from messaging type to the URL variants of its Spring
 * messaging destinations. compute gathers annotation-based URL definitions from the JAM model,
 * plus destinations taken from call sites of the library's send methods. It then expands each URL
 * pointer against the prefixes configured for its type and, where the type is affected by a class
 * annotation, against each class-level URL. myPrefixes is assigned at the start of compute and
 * read by addUrl, so addUrl only works once compute has begun.
 */
package com.intellij.spring.websocket.model.messaging;

import com.intellij.jam.JamService;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiParameter;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.MethodReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.websocket.jam.SpringMessageMapping;
import com.intellij.spring.websocket.jam.SpringMessagingJamModel;
import com.intellij.spring.websocket.jam.SpringMessagingUrlAnnotation;
import com.intellij.spring.websocket.jam.SpringSendTo;
import com.intellij.spring.websocket.jam.SpringSendToUser;
import com.intellij.util.SmartList;
import com.intellij.util.containers.MultiMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * As a NotNullLazyValue, the map is computed on first access and then cached, so later changes are
 * not seen by this instance.
 */
class UrlCollector extends NotNullLazyValue<MultiMap<SpringMessagingType, SpringMessagingModel.Variant>> {
  /**
   * Extra prefix given to message mappings whose method carries neither SendTo nor SendToUser.
   */
  private static final String DEFAULT_DESTINATION_PREFIX = "/topic";
  /**
   * Library interface whose send methods are searched for call sites; if it is not on the module's
   * classpath, no call-site definitions are produced.
   */
  private static final String SIMP_MESSAGE_SENDING_OPERATIONS = "org.springframework.messaging.simp.SimpMessageSendingOperations";
  private static final String SEND_TO_USER_METHOD = "convertAndSendToUser";
  private static final String SEND_TO_METHOD = "convertAndSend";

  @NotNull
  private final Module myModule;
  /**
   * Null until compute runs.
   */
  private SpringWebSocketPrefixes myPrefixes;

  public UrlCollector(@NotNull Module module) {
    myModule = module;
  }

  @NotNull
  @Override
  protected MultiMap<SpringMessagingType, SpringMessagingModel.Variant> compute() {
    // Must be set before any addUrl call below, because addUrl reads the prefixes for each
    // messaging type from it.
    myPrefixes = new SpringWebSocketPrefixes(myModule);

    MultiMap<SpringMessagingType, SpringMessagingModel.Variant> result = new MultiMap<>();

    final List<SpringMessagingUrlDefinition> urlDefinitions = new ArrayList<>();
    urlDefinitions.addAll(SpringMessagingJamModel.getModel(myModule.getProject()).getMessageMappings(myModule));
    urlDefinitions.addAll(SpringMessagingJamModel.getModel(myModule.getProject()).getSubscribeMappings(myModule));
    urlDefinitions.addAll(SpringMessagingJamModel.getModel(myModule.getProject()).getSendTos(myModule));
    urlDefinitions.addAll(SpringMessagingJamModel.getModel(myModule.getProject()).getSendToUsers(myModule));
    // Call-site destinations are merged with the annotation definitions and go through the same
    // expansion.
    urlDefinitions.addAll(getMethodUrlDefinitions());

    for (SpringMessagingUrlDefinition messagingUrlDefinition : urlDefinitions) {
      final SpringMessagingType messagingType = messagingUrlDefinition.getMessagingType();

      // A definition with no messaging type yields no variants at all.
      if (messagingType == null) continue;

      final SpringMessageMapping.ClassMapping classMapping = messagingUrlDefinition.getClassMapping();
      final List<UrlPointer> urlPointers = messagingUrlDefinition.getUrlPointers();

      for (UrlPointer urlDefinitionPointer : urlPointers) {
        // The class mapping is used only when the type is flagged as affected by it; otherwise the
        // pointer gets no class prefix.
        if (classMapping != null && messagingType.isAffectedByClassAnnotation) {
          processClassMapping(result, messagingUrlDefinition, classMapping, urlDefinitionPointer);
          continue;
        }

        addUrl(result, messagingUrlDefinition, urlDefinitionPointer, null);
      }
    }

    return result;
  }

  private List<SpringMessagingUrlDefinition> getMethodUrlDefinitions() {
    PsiClass simpClass = SpringCommonUtils.findLibraryClass(myModule, SIMP_MESSAGE_SENDING_OPERATIONS);
    if (simpClass == null) return Collections.emptyList();

    final GlobalSearchScope searchScope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(myModule);

    List<SpringMessagingUrlDefinition> result = new SmartList<>();

    // convertAndSendToUser takes the user first and the destination second, so the destination is
    // argument 1; convertAndSend takes it first, at index 0.
    addSendTos(result, searchScope, simpClass, SEND_TO_USER_METHOD, SpringMessagingType.SEND_TO_USER, 1);
    addSendTos(result, searchScope, simpClass, SEND_TO_METHOD, SpringMessagingType.SEND_TO, 0);
    return result;
  }

  private static void addSendTos(List<SpringMessagingUrlDefinition> result,
                                 GlobalSearchScope searchScope,
                                 @NotNull PsiClass simpClass,
                                 @NotNull String methodName,
                                 @NotNull SpringMessagingType messagingType,
                                 int destinationParamIndex) {
    // Passing true also returns methods inherited from supertypes.
    for (PsiMethod method : simpClass.findMethodsByName(methodName, true)) {
      PsiParameter[] parameters = method.getParameterList().getParameters();

      // only overloads that take a destination followed by at least one more argument
      if (parameters.length >= destinationParamIndex + 2) {
        // Returning true from the callback keeps the search going, so every reference in scope is
        // visited.
        MethodReferencesSearch.search(method, searchScope, true).forEach((PsiReference reference) -> {
          final PsiMethodCallExpression methodCallExpression =
            PsiTreeUtil.getParentOfType(reference.getElement(), PsiMethodCallExpression.class);
          // References that are not inside a call, or calls with too few arguments, are skipped.
          // For example, index 1 needs at least two argument expressions.
          if (methodCallExpression != null && methodCallExpression.getArgumentList().getExpressions().length > destinationParamIndex) {
            final PsiExpression destinationArgument = methodCallExpression.getArgumentList().getExpressions()[destinationParamIndex];

            // The URL is the argument's source text with surrounding quotes removed. A string
            // literal gives its plain value, and any other expression keeps its raw text.
            result.add(new SpringMessagingMethodUrlDefinition(messagingType,
                                                              destinationArgument,
                                                              StringUtil.unquoteString(destinationArgument.getText())));
          }

          return true;
        });
      }
    }
  }

  private void addUrl(@NotNull MultiMap<SpringMessagingType, SpringMessagingModel.Variant> result,
                      @NotNull SpringMessagingUrlDefinition messagingUrlDefinition,
                      @NotNull UrlPointer urlDefinition,
                      @Nullable UrlPointer classPrefix) {
    final SpringMessagingType messagingType = messagingUrlDefinition.getMessagingType();

    if (messagingType == null) {
      return;
    }

    // Adds one variant per prefix configured for the type; if none are configured, this loop adds
    // nothing.
    for (UrlPointer prefix : myPrefixes.get(messagingType)) {
      result.putValue(messagingType, new SpringMessagingModel.Variant(prefix, classPrefix, urlDefinition));
    }

    // add default prefix
    if (messagingUrlDefinition instanceof SpringMessageMapping.MethodMapping) {
      final SpringMessageMapping.MethodMapping methodMapping = (SpringMessageMapping.MethodMapping)messagingUrlDefinition;

      // Looks up whether the mapped method also has a SendTo or SendToUser annotation. Only when
      // it has neither is a "/topic" variant added, filed under SEND_TO whatever the definition's
      // own type is.
      final SpringMessagingUrlAnnotation<PsiMethod> sendTo =
        (SpringMessagingUrlAnnotation<PsiMethod>)JamService.getJamService(myModule.getProject())
          .getJamElement(methodMapping.getPsiElement(), new JamMemberMeta[]{SpringSendTo.META, SpringSendToUser.META});
      if (sendTo == null) {
        result.putValue(SpringMessagingType.SEND_TO,
                        new SpringMessagingModel.Variant(new UrlPointer(null, DEFAULT_DESTINATION_PREFIX), classPrefix, urlDefinition));
      }
    }
  }

  private void processClassMapping(@NotNull MultiMap<SpringMessagingType, SpringMessagingModel.Variant> result,
                                   @NotNull SpringMessagingUrlDefinition messagingUrlDefinition,
                                   @NotNull SpringMessageMapping.ClassMapping classMapping,
                                   @NotNull UrlPointer urlDefinition) {
    // A class mapping with no URLs acts as no class prefix, so the pointer is still added once.
    if (classMapping.getUrls().isEmpty()) {
      addUrl(result, messagingUrlDefinition, urlDefinition, null);
      return;
    }

    // Each class URL multiplies the variants: two class URLs and three configured prefixes give
    // six variants for one pointer.
    for (JamStringAttributeElement<String> classUrl : classMapping.getUrls()) {
      addUrl(result, messagingUrlDefinition, urlDefinition, new UrlPointer(classUrl));
    }
  }
}

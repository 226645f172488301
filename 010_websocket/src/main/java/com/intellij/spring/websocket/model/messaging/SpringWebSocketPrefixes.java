/*
 * Computes the destination prefixes for each messaging type in a module, eagerly, in the
 * constructor. It seeds defaults, then applies MessageBrokerRegistry setter calls found in Java
 * code, then XML message-broker beans from the combined Spring model. Each step replaces the
 * entries for the types it touches, so XML settings override Java ones, and Java ones override
 * defaults. The result is a snapshot of the code and model at construction time.
 */
package com.intellij.spring.websocket.model.messaging;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.pom.PomTarget;
import com.intellij.pom.PomTargetPsiElement;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiExpression;
import com.intellij.psi.PsiMethod;
import com.intellij.psi.PsiMethodCallExpression;
import com.intellij.psi.PsiReference;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.searches.MethodReferencesSearch;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.spring.SpringManager;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.SpringBeanPsiTarget;
import com.intellij.spring.model.SpringModelSearchParameters;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.model.utils.SpringModelSearchers;
import com.intellij.spring.websocket.model.xml.MessageBroker;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.MultiMap;

import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpringWebSocketPrefixes {

  private static final String MESSAGE_BROKER_REGISTRY = "org.springframework.messaging.simp.config.MessageBrokerRegistry";
  private static final String SET_APPLICATION_PREFIXES = "setApplicationDestinationPrefixes";
  private static final String SET_USER_PREFIX = "setUserDestinationPrefix";

  @NotNull
  private final Module myModule;
  @NotNull
  private final MultiMap<SpringMessagingType, UrlPointer> myPrefixes = new MultiMap<>();

  public SpringWebSocketPrefixes(@NotNull Module module) {
    this.myModule = module;
    // This order sets precedence: a later step overwrites the prefixes written by an earlier one.
    initDefaultPrefixValues();
    getPrefixesFromJavaConfiguration();
    getPrefixesFromXmlConfiguration();
  }

  public Collection<UrlPointer> get(@NotNull SpringMessagingType type) {
    // After construction every type has at least one pointer, because the defaults cover all
    // values() and no later step writes an empty list.
    return myPrefixes.get(type);
  }

  private void initDefaultPrefixValues() {
    // Every type first gets an empty prefix, then app and user types are overwritten. For example,
    // an app type ends with the single pointer "/app", which has no source element.
    setPrefixes(SpringMessagingType.values(), new UrlPointer(null, ""));
    setPrefixes(SpringMessagingType.APP_PREFIX_TYPES, new UrlPointer(null, "/app"));
    setPrefixes(SpringMessagingType.USER_PREFIX_TYPES, new UrlPointer(null, "/user"));
  }

  private void getPrefixesFromXmlConfiguration() {
    // XML prefixes are read only when this configuration class is on the module's classpath. Beans
    // are then found by that class or any inheritor in the combined model.
    PsiClass messageBrokerConfiguration = SpringCommonUtils.findLibraryClass(
      myModule, "org.springframework.web.socket.config.annotation.DelegatingWebSocketMessageBrokerConfiguration");
    if (messageBrokerConfiguration == null) return;

    SpringModelSearchParameters.BeanClass searchParameters = SpringModelSearchParameters
      .byClass(messageBrokerConfiguration).withInheritors();
    SpringModel model = SpringManager.getInstance(myModule.getProject()).getCombinedModel(myModule);
    List<SpringBeanPointer> messageBrokerConfigurations = SpringModelSearchers.findBeans(model, searchParameters);

    for (SpringBeanPointer beanPointer : messageBrokerConfigurations) {
      PsiElement element = beanPointer.getPsiElement();
      // Unwraps the bean pointer down to its model bean. Only MessageBroker beans contribute, and
      // any other declaration is skipped.
      if (!(element instanceof PomTargetPsiElement)) continue;
      PomTarget target = ((PomTargetPsiElement)element).getTarget();
      if (!(target instanceof SpringBeanPsiTarget)) continue;
      CommonSpringBean bean = ((SpringBeanPsiTarget)target).getSpringBean();
      if (!(bean instanceof MessageBroker)) continue;

      MessageBroker messageBroker = (MessageBroker)bean;
      String appPrefixes = messageBroker.getApplicationDestinationPrefix().getStringValue();
      // Applies only when the attribute has a value. With several brokers, the last one processed
      // wins, because setPrefixes replaces.
      if (appPrefixes != null) {
        setPrefixes(SpringMessagingType.APP_PREFIX_TYPES,
                    UrlPointer.create(messageBroker.getApplicationDestinationPrefix(), true));
      }

      String userPrefix = messageBroker.getUserDestinationPrefix().getStringValue();
      if (userPrefix != null) {
        setPrefixes(SpringMessagingType.USER_PREFIX_TYPES,
                    UrlPointer.create(messageBroker.getUserDestinationPrefix(), true));
      }
    }
  }

  private void getPrefixesFromJavaConfiguration() {
    PsiClass configurerClass = SpringCommonUtils.findLibraryClass(myModule, MESSAGE_BROKER_REGISTRY);
    if (configurerClass == null) return;
    // Covers the module, its dependencies and libraries, excluding test sources.
    GlobalSearchScope searchScope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(myModule, false);

    for (MethodAndPrefixes methodAndPrefixes : MethodAndPrefixes.values()) {
      // A setter that is overloaded or absent is skipped entirely.
      PsiMethod method = getMethodIfOneExists(configurerClass, methodAndPrefixes.methodName);
      if (method != null) {
        MethodReferencesSearch.search(method, searchScope, true)
                              .forEach((PsiReference reference) -> {
                                // Walks each reference up to its enclosing call. A reference that
                                // is not inside a call contributes nothing.
                                PsiMethodCallExpression methodCallExpression = PsiTreeUtil
                                  .getParentOfType(reference.getElement(), PsiMethodCallExpression.class);
                                if (methodCallExpression != null) {
                                  // Each argument's text is unquoted and stripped of a trailing
                                  // "/", so the literal "/app/" becomes /app. A non-literal
                                  // expression keeps its source text. The mapper never returns
                                  // null, so no argument is dropped.
                                  List<UrlPointer> arguments = ContainerUtil.mapNotNull(
                                    methodCallExpression.getArgumentList().getExpressions(),
                                    (PsiExpression expression) -> new UrlPointer(expression,
                                                                   StringUtil.trimEnd(StringUtil.unquoteString(expression.getText()), "/")));
                                  // A call with no arguments sets a single empty prefix anchored
                                  // on the argument list.
                                  if (arguments.isEmpty()) {
                                    setPrefixes(methodAndPrefixes.prefixTypes,
                                                new UrlPointer(methodCallExpression.getArgumentList(), ""));
                                  }
                                  else {
                                    // Each matching call replaces the previous result, so with
                                    // several call sites the last one visited wins.
                                    setPrefixes(methodAndPrefixes.prefixTypes, arguments);
                                  }
                                }
                                // Returning true keeps the search going over all references.
                                return true;
                              });
      }
    }
  }

  /**
   * Removes before adding, so one type's prefixes come only from the latest call.
   */
  private void setPrefixes(@NotNull final SpringMessagingType[] types, @NotNull final List<UrlPointer> prefixes) {
    for (SpringMessagingType type : types) {
      myPrefixes.remove(type);
      myPrefixes.putValues(type, prefixes);
    }
  }

  private void setPrefixes(@NotNull final SpringMessagingType[] types, @NotNull final UrlPointer prefixPointer) {
    for (SpringMessagingType type : types) {
      myPrefixes.remove(type);
      myPrefixes.putValue(type, prefixPointer);
    }
  }

  @Nullable
  private static PsiMethod getMethodIfOneExists(@NotNull PsiClass aClass, @NotNull String methodName) {
    // Passing false checks only methods declared in the class itself. Zero or several matches
    // return null.
    PsiMethod[] methods = aClass.findMethodsByName(methodName, false);
    if (methods.length != 1) return null;
    return methods[0];
  }

  /**
   * Pairs each registry setter with the types it configures. They are processed in declaration
   * order, APP before USER.
   */
  private enum MethodAndPrefixes {
    APP(SET_APPLICATION_PREFIXES, SpringMessagingType.APP_PREFIX_TYPES),
    USER(SET_USER_PREFIX, SpringMessagingType.USER_PREFIX_TYPES);

    public final String methodName;
    public final SpringMessagingType[] prefixTypes;

    MethodAndPrefixes(String name, SpringMessagingType[] types) {
      methodName = name;
      prefixTypes = types;
    }
  }
}

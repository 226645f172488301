/*
 * Adapts a method-level messaging URL annotation to the SpringMessagingUrlDefinition model. It
 * finds the class-level mapping on the method's containing class, derives the messaging type from
 * the concrete subclass, and turns the "value" entries into URL pointers. A bare annotation falls
 * back to a single empty URL.
 */
package com.intellij.spring.websocket.jam;

import com.intellij.jam.JamService;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiMethod;
import com.intellij.spring.websocket.model.messaging.SpringMessagingType;
import com.intellij.spring.websocket.model.messaging.SpringMessagingUrlDefinition;
import com.intellij.spring.websocket.model.messaging.UrlPointer;
import com.intellij.util.SmartList;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SpringMessagingUrlMethodAnnotation extends SpringMessagingUrlAnnotation<PsiMethod> implements SpringMessagingUrlDefinition {

  @Nullable
  @Override
  public SpringMessageMapping.ClassMapping getClassMapping() {
    // Yields null when the method has no containing class or that class belongs to no module,
    // because the JAM lookup needs the module's project.
    PsiMethod psiMethod = getPsiElement();
    PsiClass psiClass = psiMethod.getContainingClass();
    if (psiClass != null) {
      Module module = ModuleUtilCore.findModuleForPsiElement(psiClass);
      if (module != null) {
        return JamService.getJamService(module.getProject())
                         .getJamElement(psiClass, SpringMessageMapping.ClassMapping.META);
      }
    }

    return null;
  }

  /**
   * The type is looked up by the runtime subclass, so the result depends on which concrete
   * subclass created this element.
   */
  @Nullable
  @Override
  public SpringMessagingType getMessagingType() {
    //noinspection unchecked
    return SpringMessagingType.byClass(getClass());
  }

  @NotNull
  @Override
  public List<UrlPointer> getUrlPointers() {
    List<JamStringAttributeElement<String>> urls = getUrls();
    // An annotation without URL values still yields exactly one pointer: an empty URL anchored on
    // the annotation for navigation.
    if (urls.size() == 0) {
      return new SmartList<>(new UrlPointer(getNavigationElement(), ""));
    }
    // Otherwise there is one pointer per "value" entry, in source order.
    return ContainerUtil.map(urls, url -> new UrlPointer(url));
  }
}

/*
 * Supplies Go to Symbol entries for Spring messaging URLs. addNames collects the presentation
 * strings of every URL variant from a newly built SpringMessagingModel. addItems builds the model
 * again and turns each variant whose presentation equals the chosen name into a navigation item
 * pointing at its URL definition's element. Modules are considered only when the MessageMapping
 * annotation class can be found in them.
 */
package com.intellij.spring.websocket.providers;

import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiElement;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.websocket.model.messaging.SpringMessagingModel;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.xml.model.gotosymbol.GoToSymbolProvider;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class SpringMessagingGotoSymbolProvider extends GoToSymbolProvider {
  @Override
  protected void addNames(@NotNull Module module, Set<String> result) {
    SpringMessagingModel model = new SpringMessagingModel(module);
    // mapNotNull drops variants whose presentation is null, so they never appear as names.
    result.addAll(ContainerUtil.mapNotNull(model.getAllUrls(), variant -> variant.presentation));
  }

  @Override
  protected void addItems(@NotNull Module module, String name, List<NavigationItem> result) {
    SpringMessagingModel model = new SpringMessagingModel(module);
    for (SpringMessagingModel.Variant variant : model.getAllUrls()) {
      // Several variants can share one presentation, for example the same URL under different
      // types, and each of them yields its own item.
      if (name.equals(variant.presentation)) {
        final PsiElement target = variant.urlDefinition.getPsiElement();
        // Variants whose definition has no element are left out, since there is nothing to
        // navigate to.
        if (target != null) {
          result.add(createNavigationItem(target, variant.presentation, null));
        }
      }
    }
  }

  @Override
  protected boolean acceptModule(Module module) {
    return SpringCommonUtils.findLibraryClass(module, "org.springframework.messaging.handler.annotation.MessageMapping") != null;
  }
}

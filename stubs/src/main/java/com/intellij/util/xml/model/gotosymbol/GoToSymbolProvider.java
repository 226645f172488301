// Stand-in for the host IDE's Go to Symbol contributor base: asks each accepted module for names and items.
package com.intellij.util.xml.model.gotosymbol;

import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import javax.swing.Icon;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class GoToSymbolProvider {
  protected abstract void addNames(Module module, Set<String> result);

  protected abstract void addItems(Module module, String name, List<NavigationItem> result);

  protected abstract boolean acceptModule(Module module);

  public String[] getNames(Project project, boolean includeNonProjectItems) {
    Set<String> result = new LinkedHashSet<>();
    Arrays.stream(ModuleManager.getInstance(project).getModules()).filter(this::acceptModule).forEach(module -> addNames(module, result));
    return result.toArray(new String[0]);
  }

  public NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems) {
    List<NavigationItem> result = new ArrayList<>();
    Arrays.stream(ModuleManager.getInstance(project).getModules()).filter(this::acceptModule).forEach(module -> addItems(module, name, result));
    return result.toArray(new NavigationItem[0]);
  }

  /**
   * The icon is dropped here, so items carry only their element and text, while the IDE's item
   * keeps the icon for display.
   */
  protected static NavigationItem createNavigationItem(PsiElement element, String text, Icon icon) {
    return new BaseNavigationItem(element, text);
  }

  public static class BaseNavigationItem implements NavigationItem {
    private final PsiElement myElement;
    private final String myText;

    public BaseNavigationItem(PsiElement element, String text) {
      myElement = element;
      myText = text;
    }

    @Override
    public String getName() {
      return myText;
    }

    public PsiElement getNavigationElement() {
      return myElement;
    }
  }
}

/*
 * Loads a module from the folder and prints, for each messaging type, its destinations with the
 * source location that defines each. It then prints the names offered to Go to Symbol, and for an
 * optional name argument, where each matching item leads. describe turns an element into file
 * name, line number and text.
 */
package example;

import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.spring.websocket.model.messaging.SpringMessagingModel;
import com.intellij.spring.websocket.model.messaging.SpringMessagingType;
import com.intellij.spring.websocket.providers.SpringMessagingGotoSymbolProvider;
import com.intellij.util.xml.model.gotosymbol.GoToSymbolProvider;

import java.nio.file.Path;

// Prints the Spring messaging destinations of a module directory by kind, the Go to Symbol names, and the targets of a name.
public class SpringMessaging {
  public static void main(String[] args) throws Exception {
    Path dir = Path.of(args[0]).toAbsolutePath().normalize();
    Project project = new Project(dir);
    Module module = Module.fromDirectory(project, dir);
    SpringMessagingModel model = new SpringMessagingModel(module);
    for (SpringMessagingType type : SpringMessagingType.values()) {
      System.out.println(type + ":");
      for (SpringMessagingModel.Variant variant : model.getUrls(type)) {
        System.out.println("  " + variant.presentation + "  <- " + describe(variant.urlDefinition.getPsiElement()));
      }
    }
    SpringMessagingGotoSymbolProvider provider = new SpringMessagingGotoSymbolProvider();
    System.out.println("Go to Symbol names: " + String.join(" ", provider.getNames(project, false)));
    if (args.length > 1) {
      // The argument serves as both the name and the search pattern.
      for (NavigationItem item : provider.getItemsByName(args[1], args[1], project, false)) {
        System.out.println(item.getName() + " -> " + describe(((GoToSymbolProvider.BaseNavigationItem)item).getNavigationElement()));
      }
    }
  }

  private static String describe(PsiElement element) throws Exception {
    String text = element.getContainingFile().getVirtualFile().loadText();
    return element.getContainingFile().getName() + ":" + text.substring(0, element.getTextOffset()).split("\n", -1).length + " " + element.getText();
  }
}

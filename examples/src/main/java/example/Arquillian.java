/*
 * Loads one module from a folder and walks every framework type in the extension list. For each
 * type it prints the group, name, id and declared dependencies, then asks that type's provider to
 * add support to the same module. Support is added in extension-list order, so the closing library
 * list shows what all the providers together contributed.
 */
package example;

import com.intellij.framework.FrameworkTypeEx;
import com.intellij.framework.addSupport.FrameworkSupportInModuleProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import java.nio.file.Path;

// Lists the registered framework types as the "add framework support" dialog would, then applies each to the module folder given.
public class Arquillian {
  public static void main(String[] args) throws Exception {
    // With no argument the current folder is used.
    Path dir = Path.of(args.length > 0 ? args[0] : ".");
    Module module = Module.fromDirectory(new Project(dir), dir);
    for (FrameworkTypeEx type : FrameworkTypeEx.EP_NAME.getExtensionList()) {
      FrameworkSupportInModuleProvider provider = type.createProvider();
      // Types without a parent group print "-".
      System.out.println("group: " + (type.getParentGroup() == null ? "-" : type.getParentGroup().getPresentableName()));
      System.out.println("name:  " + type.getPresentableName() + (type.getIcon() == null ? "" : " (with icon)"));
      System.out.println("id:    " + type.getId());
      for (FrameworkSupportInModuleProvider.FrameworkDependency dependency : provider.getDependenciesFrameworkIds()) {
        System.out.println("depends on: " + dependency.getFrameworkId() + (dependency.isOptional() ? " (optional)" : ""));
      }
      // Dependencies are printed before support is added, so the output shows what each type
      // declares, not what the module ended up with.
      provider.addSupport(module);
    }
    System.out.println(module + " libraries after adding support:");
    module.getLibraries().forEach(library -> System.out.println("  " + library));
  }
}

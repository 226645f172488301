// Stand-in for the host IDE's module roots: the module's dependency entries. The jars in its library folder are
// module-level libraries; there is no SDK entry and every entry is in compile scope.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.libraries.*;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.util.Processor;

import java.nio.file.Path;
import java.util.*;

public class ModuleRootManager {
  private final Module myModule;

  private ModuleRootManager(Module module) {
    myModule = module;
  }

  public static ModuleRootManager getInstance(Module module) {
    return new ModuleRootManager(module);
  }

  public OrderEnumerator orderEntries() {
    List<OrderEntry> entries = new ArrayList<>();
    LibraryTable moduleTable = new LibraryTable("module");
    for (Path jar : myModule.getLibraries()) {
      Library library = moduleTable.createLibrary(jar.getFileName().toString());
      library.addRoot(VfsUtil.pathToUrl(jar.toString()), OrderRootType.CLASSES);
      entries.add(new LibraryOrderEntry(library, false));
    }
    for (Library library : myModule.getLibraryDependencies()) entries.add(new LibraryOrderEntry(library, myModule.isExported(library)));
    for (Module dependency : myModule.getDependencies()) entries.add(new ModuleOrderEntry(dependency, myModule.isExported(dependency)));
    return new OrderEnumerator(entries);
  }

  public static class OrderEnumerator {
    private final List<OrderEntry> myEntries;

    OrderEnumerator(List<OrderEntry> entries) {
      myEntries = entries;
    }

    public OrderEnumerator withoutSdk() {
      return this;
    }

    public OrderEnumerator compileOnly() {
      return this;
    }

    public void forEach(Processor<OrderEntry> processor) {
      for (OrderEntry entry : myEntries) if (!processor.process(entry)) return;
    }
  }
}

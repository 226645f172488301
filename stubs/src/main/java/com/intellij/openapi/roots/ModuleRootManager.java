// Stand-in for the host IDE's module roots: no SDK entry, every entry in compile scope.
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.util.Processor;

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
    return new OrderEnumerator();
  }

  public class OrderEnumerator {
    public OrderEnumerator withoutSdk() {
      return this;
    }

    /**
     * This returns itself unchanged, so nothing is filtered, while the platform skips entries
     * outside compile scope.
     */
    public OrderEnumerator compileOnly() {
      return this;
    }

    public void forEach(Processor<OrderEntry> processor) {
      List<OrderEntry> entries = new ArrayList<>();
      for (Library library : myModule.getLibraryDependencies()) entries.add(new LibraryOrderEntry(library, myModule.isExported(library)));
      for (Module dependency : myModule.getDependencies()) entries.add(new ModuleOrderEntry(dependency, myModule.isExported(dependency)));
      for (OrderEntry entry : entries) if (!processor.process(entry)) return;
    }
  }
}

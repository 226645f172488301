// Stand-in for the host IDE's framework support provider: adds a framework to a module.
package com.intellij.framework.addSupport;

import com.intellij.framework.FrameworkTypeEx;
import com.intellij.openapi.module.Module;

import java.util.Collections;
import java.util.List;

public abstract class FrameworkSupportInModuleProvider {
  public abstract FrameworkTypeEx getFrameworkType();

  public List<FrameworkDependency> getDependenciesFrameworkIds() {
    return Collections.emptyList();
  }

  /**
   * In this stub a single addSupport call with the module adds the framework; the platform
   * provider instead creates a configurable that adds support.
   */
  public abstract void addSupport(Module module);

  public static final class FrameworkDependency {
    private final String myFrameworkId;
    private final boolean myOptional;

    private FrameworkDependency(String frameworkId, boolean optional) {
      myFrameworkId = frameworkId;
      myOptional = optional;
    }

    public static FrameworkDependency optional(String frameworkId) {
      return new FrameworkDependency(frameworkId, true);
    }

    public String getFrameworkId() {
      return myFrameworkId;
    }

    public boolean isOptional() {
      return myOptional;
    }
  }
}

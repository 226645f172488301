/*
 * Groups named path entries. An abstract base holds a mutable name; abstract library entries come
 * in application and project kinds, and module entries stand alone.
 */
package com.intellij.lang.aspectj.build.config;

public class AjPathEntries {
  public abstract static class Entry {
    private String myName;

    public String getName() {
      return myName;
    }

    public void setName(String name) {
      myName = name;
    }

    @Override
    public String toString() {
      // Uses the concrete subclass's simple name, e.g. "ModuleEntry core" for a module entry named
      // core.
      return getClass().getSimpleName() + " " + myName;
    }
  }

  public abstract static class LibraryEntry extends Entry {
  }

  public static class AppLibraryEntry extends LibraryEntry {
  }

  public static class ProjectLibraryEntry extends LibraryEntry {
  }

  public static class ModuleEntry extends Entry {
  }
}

// Stand-in for the host IDE's library tables: one for the application, one per project.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.project.Project;

public class LibraryTablesRegistrar {
  public static final String APPLICATION_LEVEL = "application";
  public static final String PROJECT_LEVEL = "project";
  private static final LibraryTablesRegistrar INSTANCE = new LibraryTablesRegistrar();
  private final LibraryTable myApplicationTable = new LibraryTable(APPLICATION_LEVEL);

  public static LibraryTablesRegistrar getInstance() {
    return INSTANCE;
  }

  public LibraryTable getLibraryTable() {
    return myApplicationTable;
  }

  public LibraryTable getLibraryTable(Project project) {
    return project.getService(LibraryTable.class, p -> new LibraryTable(PROJECT_LEVEL));
  }
}

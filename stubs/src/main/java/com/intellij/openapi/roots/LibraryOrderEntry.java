// Stand-in for the host IDE's dependency on a library.
package com.intellij.openapi.roots;

import com.intellij.openapi.roots.libraries.Library;

public class LibraryOrderEntry implements ExportableOrderEntry {
  private final Library myLibrary;
  private final boolean myExported;

  public LibraryOrderEntry(Library library, boolean exported) {
    myLibrary = library;
    myExported = exported;
  }

  public Library getLibrary() {
    return myLibrary;
  }

  public String getLibraryLevel() {
    return myLibrary.getTable().getTableLevel();
  }

  @Override
  public boolean isExported() {
    return myExported;
  }
}

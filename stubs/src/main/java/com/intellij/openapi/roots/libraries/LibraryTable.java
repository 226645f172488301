// Stand-in for the host IDE's library table of one level (application, project or module).
package com.intellij.openapi.roots.libraries;

import java.util.*;

public class LibraryTable {
  private final String myLevel;
  private final List<Library> myLibraries = new ArrayList<>();

  public LibraryTable(String level) {
    myLevel = level;
  }

  public String getTableLevel() {
    return myLevel;
  }

  public Library createLibrary(String name) {
    Library library = new Library(name, this);
    myLibraries.add(library);
    return library;
  }

  public Library getLibraryByName(String name) {
    return myLibraries.stream().filter(library -> library.getName().equals(name)).findFirst().orElse(null);
  }
}

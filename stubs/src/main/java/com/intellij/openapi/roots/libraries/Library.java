// Stand-in for the host IDE's library: a name in a library table and its roots.
package com.intellij.openapi.roots.libraries;

import com.intellij.openapi.roots.OrderRootType;

import java.util.*;

public class Library {
  private final String myName;
  private final LibraryTable myTable;
  private final Map<OrderRootType, List<String>> myRoots = new HashMap<>();

  Library(String name, LibraryTable table) {
    myName = name;
    myTable = table;
  }

  public String getName() {
    return myName;
  }

  public LibraryTable getTable() {
    return myTable;
  }

  public void addRoot(String url, OrderRootType rootType) {
    myRoots.computeIfAbsent(rootType, type -> new ArrayList<>()).add(url);
  }

  public String[] getUrls(OrderRootType rootType) {
    return myRoots.getOrDefault(rootType, List.of()).toArray(new String[0]);
  }

  @Override
  public String toString() {
    return "Library " + myName + " (" + myTable.getTableLevel() + ")";
  }
}

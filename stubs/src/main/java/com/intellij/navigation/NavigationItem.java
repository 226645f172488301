// Stand-in for the host IDE's navigation item: a named place to go to.
package com.intellij.navigation;

public interface NavigationItem {
  String getName();
}

// Stand-in for the host IDE's dependency entry that dependent modules may see.
package com.intellij.openapi.roots;

public interface ExportableOrderEntry extends OrderEntry {
  boolean isExported();
}

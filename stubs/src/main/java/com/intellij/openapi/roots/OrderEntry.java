// Stand-in for the host IDE's module dependency entry.
package com.intellij.openapi.roots;

public interface OrderEntry {
}

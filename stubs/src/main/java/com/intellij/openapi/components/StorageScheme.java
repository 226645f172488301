// Stand-in for the host IDE's storage schemes: settings in one .ipr file, or in a .idea folder.
package com.intellij.openapi.components;

public enum StorageScheme {
  DEFAULT, DIRECTORY_BASED
}

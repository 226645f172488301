// Stand-in for the host IDE's file-system helpers.
package com.intellij.openapi.vfs;

public class VfsUtil {
  public static String pathToUrl(String path) {
    return "file://" + path.replace('\\', '/');
  }

  public static String urlToPath(String url) {
    int separator = url.indexOf("://");
    return separator < 0 ? url : url.substring(separator + 3);
  }
}

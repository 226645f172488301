// Stand-in for the host IDE's file-system helpers.
package com.intellij.openapi.vfs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class VfsUtil {
  public static String pathToUrl(String path) {
    return "file://" + path.replace('\\', '/');
  }

  /**
   * Always UTF-8 here; the host IDE encodes with the file's own charset.
   */
  public static void saveText(VirtualFile file, String text) throws IOException {
    file.setBinaryContent(text.getBytes(StandardCharsets.UTF_8));
  }

  public static String urlToPath(String url) {
    int separator = url.indexOf("://");
    return separator < 0 ? url : url.substring(separator + 3);
  }
}

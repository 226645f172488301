// Stand-in for the host IDE's file helpers over java.nio.
package com.intellij.openapi.util.io;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
  @NotNull
  public static String loadFile(@NotNull File file) throws IOException {
    return Files.readString(file.toPath(), StandardCharsets.UTF_8);
  }

  @NotNull
  public static List<String> loadLines(@NotNull File file) throws IOException {
    return new ArrayList<>(Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
  }

  public static void writeToFile(@NotNull File file, @NotNull String text) throws IOException {
    createParentDirs(file);
    Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
  }

  public static void copyContent(@NotNull File from, @NotNull File to) throws IOException {
    createParentDirs(to);
    Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  public static void copyDir(@NotNull File from, @NotNull File to, @NotNull FileFilter filter) throws IOException {
    createDirectory(to);
    File[] children = from.listFiles(filter);
    if (children == null) throw new IOException("Cannot list " + from);
    for (File child : children) {
      if (child.isDirectory()) {
        copyDir(child, new File(to, child.getName()), filter);
      }
      else {
        copyContent(child, new File(to, child.getName()));
      }
    }
  }

  public static boolean createDirectory(@NotNull File dir) {
    return dir.mkdirs() || dir.isDirectory();
  }

  public static boolean createParentDirs(@NotNull File file) {
    return file.getParentFile() == null || createDirectory(file.getParentFile());
  }

  public static String toSystemDependentName(@NotNull String path) {
    return path.replace('/', File.separatorChar).replace('\\', File.separatorChar);
  }

  /**
   * Links to directories are followed here, since listFiles on such a link gives the target's
   * entries and those are deleted; the host IDE removes the link itself without entering it.
   */
  public static boolean delete(@NotNull File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) delete(child);
    }
    return file.delete() || !file.exists();
  }
}

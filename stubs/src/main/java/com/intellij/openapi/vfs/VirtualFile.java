// Stand-in for the host IDE's virtual file: a real file or directory on disk.
package com.intellij.openapi.vfs;

import com.intellij.openapi.util.Key;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

public class VirtualFile {
  private static final Map<Path, Long> ourStamps = new ConcurrentHashMap<>();
  private static final Map<Path, Map<Key<?>, Object>> ourUserData = new ConcurrentHashMap<>();
  private final Path myPath;

  public VirtualFile(Path path) {
    myPath = path.toAbsolutePath().normalize();
  }

  public Path toNioPath() {
    return myPath;
  }

  public String getName() {
    return myPath.getFileName() == null ? myPath.toString() : myPath.getFileName().toString();
  }

  public String getExtension() {
    String name = getName();
    int dot = name.lastIndexOf('.');
    return dot < 0 ? null : name.substring(dot + 1);
  }

  public String getPath() {
    return myPath.toString().replace('\\', '/');
  }

  public String getUrl() {
    return VfsUtil.pathToUrl(getPath());
  }

  public String getCanonicalPath() {
    try {
      return myPath.toRealPath().toString().replace('\\', '/');
    }
    catch (IOException e) {
      return getPath();
    }
  }

  public boolean isInLocalFileSystem() {
    return true;
  }

  @SuppressWarnings("unchecked")
  public <T> T getUserData(Key<T> key) {
    return (T)ourUserData.getOrDefault(myPath, Map.of()).get(key);
  }

  public <T> void putUserData(Key<T> key, T value) {
    ourUserData.computeIfAbsent(myPath, p -> new ConcurrentHashMap<>()).put(key, value);
  }

  public boolean isDirectory() {
    return Files.isDirectory(myPath);
  }

  public boolean isValid() {
    return Files.exists(myPath);
  }

  public VirtualFile getParent() {
    return myPath.getParent() == null ? null : new VirtualFile(myPath.getParent());
  }

  public VirtualFile[] getChildren() {
    if (!isDirectory()) return new VirtualFile[0];
    try (Stream<Path> children = Files.list(myPath)) {
      return children.sorted().map(VirtualFile::new).toArray(VirtualFile[]::new);
    }
    catch (IOException e) {
      return new VirtualFile[0];
    }
  }

  public VirtualFile findChild(String name) {
    Path child = myPath.resolve(name);
    return Files.exists(child) ? new VirtualFile(child) : null;
  }

  public String loadText() throws IOException {
    return Files.readString(myPath);
  }

  /**
   * Only writes and deletes made through this stub change the stamp, which starts at 0; in the IDE
   * a change found on disk by a refresh changes it too.
   */
  public long getModificationStamp() {
    return ourStamps.getOrDefault(myPath, 0L);
  }

  public void setBinaryContent(byte[] content) throws IOException {
    // Writes straight to disk with no write action and no change events, unlike the IDE's
    // VirtualFile.
    Files.write(myPath, content);
    ourStamps.merge(myPath, 1L, Long::sum);
  }

  public void delete(Object requestor) throws IOException {
    Files.delete(myPath);
    ourStamps.merge(myPath, 1L, Long::sum);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof VirtualFile && ((VirtualFile)o).myPath.equals(myPath);
  }

  @Override
  public int hashCode() {
    return myPath.hashCode();
  }

  @Override
  public String toString() {
    return getUrl();
  }
}

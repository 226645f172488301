// Stand-in for the host IDE's settings stream provider: where shared settings files are read and written instead of the config folder.
package com.intellij.configurationStore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.IOException;
import java.util.List;

public interface StreamProvider {
  boolean getEnabled();

  @Nullable
  String read(@NotNull String fileSpec) throws IOException;

  void write(@NotNull String fileSpec, @NotNull String content) throws IOException;

  void delete(@NotNull String fileSpec);

  @NotNull
  List<String> listChildren(@NotNull String dirSpec);
}

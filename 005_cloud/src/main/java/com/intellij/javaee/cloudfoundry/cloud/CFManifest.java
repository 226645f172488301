/*
 * Loads a YAML manifest once on construction and reads the name, memory and instances of its first
 * application; validate reports a load error or an unusable value as a ServerRuntimeException
 * naming the file.
 */
package com.intellij.javaee.cloudfoundry.cloud;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.remoteServer.util.ServerRuntimeException;
import org.jetbrains.annotations.Nullable;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CFManifest {
  /**
   * Whole-value match of digits, optional spaces, M or G and an optional B in any case: 1G and 512
   * mb match, lots does not.
   */
  private static final Pattern MEMORY = Pattern.compile("(\\d+)\\s*([MG])B?", Pattern.CASE_INSENSITIVE);
  private final File myFile;
  private Object myContent;
  private String myError;

  public CFManifest(@Nullable File file) {
    myFile = file;
    if (file == null) return;
    try (Reader reader = Files.newBufferedReader(file.toPath())) {
      myContent = new Yaml().load(reader);
    }
    catch (IOException | YAMLException e) {
      // Kept for validate; content stays null, so every attribute reads as null.
      myError = e.toString();
    }
  }

  @Nullable
  private Object getAttribute(String name) {
    // Only the first applications entry counts; any other shape yields null.
    return myContent instanceof Map<?, ?> manifest && manifest.get("applications") instanceof List<?> applications &&
           !applications.isEmpty() && applications.get(0) instanceof Map<?, ?> application ? application.get(name) : null;
  }

  @Nullable
  public String getCurrentApplication() {
    Object name = getAttribute("name");
    return name == null ? null : name.toString();
  }

  @Nullable
  public Integer getMemory() {
    Matcher matcher = MEMORY.matcher(String.valueOf(getAttribute("memory")));
    // An absent value turns into the text null and fails the match; G means 1024, so 1G gives 1024
    // and 300M gives 300.
    return matcher.matches() ? Integer.parseInt(matcher.group(1)) * (matcher.group(2).equalsIgnoreCase("G") ? 1024 : 1) : null;
  }

  @Nullable
  public Integer getInstances() {
    // Only a positive Integer passes; 0, -1 or two give null.
    return getAttribute("instances") instanceof Integer instances && instances > 0 ? instances : null;
  }

  public void validate() throws ServerRuntimeException {
    if (myFile == null) return;
    // The first failing check wins, and memory and instances are checked only when present: memory
    // lots gives has an invalid memory size: lots.
    String problem = myError != null ? "cannot be read: " + myError
                     : StringUtil.isEmpty(getCurrentApplication()) ? "names no application"
                     : getAttribute("memory") != null && getMemory() == null ? "has an invalid memory size: " + getAttribute("memory")
                     : getAttribute("instances") != null && getInstances() == null ? "has an invalid instance count: " + getAttribute("instances")
                     : null;
    if (problem != null) throw new ServerRuntimeException("Manifest " + myFile.getName() + " " + problem);
  }
}

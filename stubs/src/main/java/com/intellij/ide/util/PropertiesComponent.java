// Stand-in for the host IDE's simple settings: the application's live in memory, a project's in .idea/workspace.properties.xml.
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;

import java.io.*;
import java.nio.file.*;
import java.util.Properties;

public class PropertiesComponent {
  private static final PropertiesComponent ourApplicationProperties = new PropertiesComponent(null);
  private final Properties myProperties = new Properties();
  private final Path myFile;

  private PropertiesComponent(Path file) {
    myFile = file;
    if (file != null && Files.isRegularFile(file)) {
      try (InputStream in = Files.newInputStream(file)) {
        myProperties.loadFromXML(in);
      }
      catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }

  public static PropertiesComponent getInstance() {
    return ourApplicationProperties;
  }

  public static PropertiesComponent getInstance(Project project) {
    return project.getService(PropertiesComponent.class, p -> new PropertiesComponent(Path.of(p.getBasePath(), ".idea", "workspace.properties.xml")));
  }

  public boolean isValueSet(String name) {
    return myProperties.containsKey(name);
  }

  public boolean getBoolean(String name, boolean defaultValue) {
    return isValueSet(name) ? Boolean.parseBoolean(myProperties.getProperty(name)) : defaultValue;
  }

  public void setValue(String name, boolean value) {
    setValue(name, String.valueOf(value), null);
  }

  // Setting the default value removes the entry.
  public void setValue(String name, String value, String defaultValue) {
    if (value == null || value.equals(defaultValue)) myProperties.remove(name);
    else myProperties.setProperty(name, value);
    if (myFile == null) return;
    try {
      Files.createDirectories(myFile.getParent());
      try (OutputStream out = Files.newOutputStream(myFile)) {
        myProperties.storeToXML(out, null);
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}

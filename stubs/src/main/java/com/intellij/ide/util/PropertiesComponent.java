// Stand-in for the host IDE's simple settings, kept while it runs.
package com.intellij.ide.util;

import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PropertiesComponent {
  private static final PropertiesComponent ourApplicationProperties = new PropertiesComponent();
  /**
   * Values live only in memory and are lost when the process ends, while the platform saves them
   * with the application or project settings.
   */
  private final Map<String, String> myValues = new ConcurrentHashMap<>();

  public static PropertiesComponent getInstance() {
    return ourApplicationProperties;
  }

  public static PropertiesComponent getInstance(Project project) {
    return project.getService(PropertiesComponent.class, p -> new PropertiesComponent());
  }

  public boolean isValueSet(String name) {
    return myValues.containsKey(name);
  }

  public boolean getBoolean(String name, boolean defaultValue) {
    return isValueSet(name) ? Boolean.parseBoolean(myValues.get(name)) : defaultValue;
  }

  public void setValue(String name, boolean value) {
    myValues.put(name, String.valueOf(value));
  }

  // Setting the default value removes the entry.
  public void setValue(String name, String value, String defaultValue) {
    if (value == null || value.equals(defaultValue)) myValues.remove(name);
    else myValues.put(name, value);
  }
}

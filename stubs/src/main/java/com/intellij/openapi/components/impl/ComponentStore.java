// Stand-in for the host IDE's project settings store: public boolean fields of state beans as <option> elements in .idea files.
package com.intellij.openapi.components.impl;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.project.Project;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;

public class ComponentStore {
  @SuppressWarnings({"unchecked", "rawtypes"})
  public static <T> T create(Project project, Class<T> serviceClass) {
    try {
      T service;
      try {
        service = serviceClass.getDeclaredConstructor(Project.class).newInstance(project);
      }
      catch (NoSuchMethodException e) {
        service = serviceClass.getDeclaredConstructor().newInstance();
      }
      if (service instanceof PersistentStateComponent && Files.isRegularFile(storageFile(project, serviceClass))) {
        Object state = ((PersistentStateComponent)service).getState();
        NodeList options = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(storageFile(project, serviceClass).toFile())
          .getElementsByTagName("option");
        for (int i = 0; i < options.getLength(); i++) {
          Element option = (Element)options.item(i);
          // Each option value is parsed as a Boolean into the public field of that name, so only
          // boolean state fields come back here, while the platform's serializer restores other
          // field types as well.
          state.getClass().getField(option.getAttribute("name")).set(state, Boolean.valueOf(option.getAttribute("value")));
        }
        ((PersistentStateComponent)service).loadState(state);
      }
      return service;
    }
    catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public static void save(Project project, PersistentStateComponent<?> component) {
    Object state = component.getState();
    if (state == null) return;
    StringBuilder text = new StringBuilder("<project version=\"4\">\n  <component name=\"" + component.getClass().getAnnotation(State.class).name() + "\">\n");
    Path file = storageFile(project, component.getClass());
    try {
      for (Field field : state.getClass().getFields()) {
        if (!Modifier.isStatic(field.getModifiers())) {
          text.append("    <option name=\"").append(field.getName()).append("\" value=\"").append(field.get(state)).append("\" />\n");
        }
      }
      Files.createDirectories(file.getParent());
      Files.writeString(file, text.append("  </component>\n</project>\n"));
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot save " + file, e);
    }
  }

  private static Path storageFile(Project project, Class<?> componentClass) {
    return Path.of(project.getBasePath(), ".idea", componentClass.getAnnotation(State.class).storages()[0].value());
  }
}

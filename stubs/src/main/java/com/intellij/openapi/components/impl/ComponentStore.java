// Stand-in for the host IDE's project settings store: public fields of state beans as <option> elements in .idea files.
package com.intellij.openapi.components.impl;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.project.Project;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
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
      Element element = service instanceof PersistentStateComponent ? findComponent(serviceClass, read(project, serviceClass)) : null;
      if (element != null) {
        Class<?> stateClass = (Class<?>)((ParameterizedType)serviceClass.getGenericInterfaces()[0]).getActualTypeArguments()[0];
        Object state = stateClass.getDeclaredConstructor().newInstance();
        NodeList options = element.getElementsByTagName("option");
        for (int i = 0; i < options.getLength(); i++) {
          Field field = stateClass.getField(((Element)options.item(i)).getAttribute("name"));
          String value = ((Element)options.item(i)).getAttribute("value");
          field.set(state, field.getType() == boolean.class ? Boolean.valueOf(value) : field.getType() == int.class ? Integer.valueOf(value) : value);
        }
        ((PersistentStateComponent)service).loadState(state);
      }
      return service;
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  public static void save(Project project, PersistentStateComponent<?> component) {
    Object state = component.getState();
    if (state == null) return;
    try {
      Document document = read(project, component.getClass());
      Element old = findComponent(component.getClass(), document);
      if (old != null) old.getParentNode().removeChild(old);
      Element element = document.createElement("component");
      element.setAttribute("name", component.getClass().getAnnotation(State.class).name());
      for (Field field : state.getClass().getFields()) {
        if (Modifier.isStatic(field.getModifiers())) continue;
        Element option = (Element)element.appendChild(document.createElement("option"));
        option.setAttribute("name", field.getName());
        option.setAttribute("value", String.valueOf(field.get(state)));
      }
      document.getDocumentElement().appendChild(element);
      Files.createDirectories(storageFile(project, component.getClass()).getParent());
      TransformerFactory.newInstance().newTransformer()
        .transform(new DOMSource(document), new StreamResult(storageFile(project, component.getClass()).toFile()));
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot save " + storageFile(project, component.getClass()), e);
    }
  }

  private static Element findComponent(Class<?> componentClass, Document document) {
    NodeList components = document.getElementsByTagName("component");
    for (int i = 0; i < components.getLength(); i++) {
      Element component = (Element)components.item(i);
      if (component.getAttribute("name").equals(componentClass.getAnnotation(State.class).name())) return component;
    }
    return null;
  }

  private static Document read(Project project, Class<?> componentClass) {
    Path file = storageFile(project, componentClass);
    try {
      var builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
      if (Files.isRegularFile(file)) return builder.parse(file.toFile());
      Document document = builder.newDocument();
      ((Element)document.appendChild(document.createElement("project"))).setAttribute("version", "4");
      return document;
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read " + file, e);
    }
  }

  private static Path storageFile(Project project, Class<?> componentClass) {
    State state = componentClass.getAnnotation(State.class);
    return Path.of(project.getBasePath(), ".idea", state.storages().length == 0 ? "misc.xml" : state.storages()[0].value());
  }
}

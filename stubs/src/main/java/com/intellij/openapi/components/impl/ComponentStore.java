// Stand-in for the host IDE's project settings store: public fields of state beans as <option> elements in .idea files.
package com.intellij.openapi.components.impl;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.project.Project;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.nio.file.Files;
import java.nio.file.Path;

public class ComponentStore {
  public static <T> T create(Project project, Class<T> serviceClass) {
    try {
      T service;
      try {
        service = serviceClass.getDeclaredConstructor(Project.class).newInstance(project);
      }
      catch (NoSuchMethodException e) {
        service = serviceClass.getDeclaredConstructor().newInstance();
      }
      if (service instanceof PersistentStateComponent) load(project, (PersistentStateComponent<?>)service);
      return service;
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private static void load(Project project, PersistentStateComponent component) throws ReflectiveOperationException {
    Element element = findComponent(project, component.getClass());
    if (element == null) return;
    Class<?> stateClass = (Class<?>)((ParameterizedType)component.getClass().getGenericInterfaces()[0]).getActualTypeArguments()[0];
    Object state = stateClass.getDeclaredConstructor().newInstance();
    NodeList options = element.getElementsByTagName("option");
    for (int i = 0; i < options.getLength(); i++) {
      Element option = (Element)options.item(i);
      Field field = stateClass.getField(option.getAttribute("name"));
      String value = option.getAttribute("value");
      field.set(state, field.getType() == boolean.class ? Boolean.valueOf(value) : field.getType() == int.class ? Integer.valueOf(value) : value);
    }
    component.loadState(state);
  }

  private static Element findComponent(Project project, Class<?> componentClass) {
    Path file = storageFile(project, componentClass);
    if (!Files.isRegularFile(file)) return null;
    NodeList components = parse(file).getElementsByTagName("component");
    for (int i = 0; i < components.getLength(); i++) {
      Element component = (Element)components.item(i);
      if (component.getAttribute("name").equals(componentClass.getAnnotation(State.class).name())) return component;
    }
    return null;
  }

  public static void save(Project project, PersistentStateComponent<?> component) {
    Object state = component.getState();
    if (state == null) return;
    Path file = storageFile(project, component.getClass());
    try {
      Document document = Files.isRegularFile(file) ? parse(file)
        : DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      if (document.getDocumentElement() == null) {
        Element root = document.createElement("project");
        root.setAttribute("version", "4");
        document.appendChild(root);
      }
      String name = component.getClass().getAnnotation(State.class).name();
      NodeList components = document.getElementsByTagName("component");
      for (int i = components.getLength() - 1; i >= 0; i--) {
        if (((Element)components.item(i)).getAttribute("name").equals(name)) components.item(i).getParentNode().removeChild(components.item(i));
      }
      Element element = document.createElement("component");
      element.setAttribute("name", name);
      for (Field field : state.getClass().getFields()) {
        if (Modifier.isStatic(field.getModifiers())) continue;
        Element option = document.createElement("option");
        option.setAttribute("name", field.getName());
        option.setAttribute("value", String.valueOf(field.get(state)));
        element.appendChild(option);
      }
      document.getDocumentElement().appendChild(element);
      Files.createDirectories(file.getParent());
      var transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(new DOMSource(document), new StreamResult(file.toFile()));
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot save " + file, e);
    }
  }

  private static Path storageFile(Project project, Class<?> componentClass) {
    State state = componentClass.getAnnotation(State.class);
    String storage = state.storages().length == 0 ? "misc.xml" : state.storages()[0].value();
    return Path.of(project.getBasePath(), ".idea", storage);
  }

  private static Document parse(Path file) {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file.toFile());
    }
    catch (Exception e) {
      throw new IllegalStateException("Cannot read " + file, e);
    }
  }
}

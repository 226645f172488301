// Stand-in for the host IDE's project: a base directory holding modules and per-project services.
package com.intellij.openapi.project;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.impl.ComponentStore;
import com.intellij.openapi.util.Condition;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

public class Project {
  private final Path myBasePath;
  private final Map<Class<?>, Object> myServices = new ConcurrentHashMap<>();

  public Project(Path basePath) {
    myBasePath = basePath.toAbsolutePath().normalize();
  }

  public String getName() {
    return myBasePath.getFileName().toString();
  }

  public String getBasePath() {
    return myBasePath.toString();
  }

  @SuppressWarnings("unchecked")
  public <T> T getService(Class<T> serviceClass, Function<Project, T> factory) {
    return (T)myServices.computeIfAbsent(serviceClass, c -> factory.apply(this));
  }

  public void save() {
    for (Object service : myServices.values()) {
      if (service instanceof PersistentStateComponent && service.getClass().isAnnotationPresent(State.class)) {
        ComponentStore.save(this, (PersistentStateComponent<?>)service);
      }
    }
  }

  public boolean isDefault() {
    return false;
  }

  /**
   * This is fixed at false, while the platform's project reports true once it has been closed and
   * disposed.
   */
  public boolean isDisposed() {
    return false;
  }

  public boolean isOpen() {
    return true;
  }

  public Condition<?> getDisposed() {
    return o -> isDisposed();
  }
}

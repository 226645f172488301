// Stand-in for the host IDE's application settings store: three app components, each state the text of its file.
package com.intellij.configurationStore;

import com.intellij.ide.ui.laf.LafManagerImpl;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.*;
import com.intellij.openapi.components.impl.stores.StoreUtil;
import com.intellij.openapi.editor.colors.impl.EditorColorsManagerImpl;
import com.intellij.openapi.keymap.impl.KeymapManagerImpl;
import com.intellij.util.containers.ContainerUtil;

import java.util.*;

public class ComponentStoreImpl {
  private final StateStorageManagerImpl myStorageManager = new StateStorageManagerImpl();
  private final Map<String, State> myComponents = new LinkedHashMap<>();
  private final Map<String, String> myStates = new HashMap<>();

  public ComponentStoreImpl() {
    for (Class<?> componentClass : new Class<?>[]{LafManagerImpl.class, KeymapManagerImpl.class, EditorColorsManagerImpl.class}) {
      ApplicationManager.getApplication().getService(componentClass);
      State spec = StoreUtil.getStateSpec(componentClass);
      myComponents.put(spec.name(), spec);
    }
  }

  public StateStorageManagerImpl getStateStorageManager() {
    return myStorageManager;
  }

  public Collection<String> getComponentNames() {
    return myComponents.keySet();
  }

  public String getComponentState(String componentName) {
    if (!myStates.containsKey(componentName)) loadComponent(componentName);
    return myStates.get(componentName);
  }

  private void loadComponent(String componentName) {
    String fileSpec = myComponents.get(componentName).storages()[0].value();
    myStates.put(componentName, ((XmlElementStorage)myStorageManager.findCachedFileStorage(fileSpec)).getContent());
  }

  public Collection<String> getNotReloadableComponents(Collection<String> componentNames) {
    return ContainerUtil.filter(componentNames, name -> !myComponents.containsKey(name));
  }

  /**
   * changedStorages is ignored and each reloadable named component only rereads its file text; the
   * IDE's store reloads the changed storages and hands the new state to the components.
   */
  public void reinitComponents(Set<String> componentNames,
                               Set<StateStorage> changedStorages,
                               Collection<String> notReloadableComponents) {
    for (String name : componentNames) {
      if (!notReloadableComponents.contains(name)) loadComponent(name);
    }
  }
}

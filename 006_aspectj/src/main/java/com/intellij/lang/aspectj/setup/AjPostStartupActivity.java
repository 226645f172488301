/*
 * Warns once per project, at startup, about aspect path entries found in the stored AspectJ
 * compiler settings. runActivity skips unit tests and the default project. It then reads the raw
 * settings XML through getConfigElement, pulls library names out with getAspectPathEntries, and
 * posts a warning notification naming them. The flag under ASPECT_PATH_NOTIFICATION_KEY is set
 * after the check whether or not anything was found, so later startups skip the work.
 */
package com.intellij.lang.aspectj.setup;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.aspectj.AspectJBundle;
import com.intellij.lang.aspectj.build.config.AjIdeaCompilerSettings;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.StateStorage;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.components.StorageScheme;
import com.intellij.openapi.components.impl.stores.IProjectStore;
import com.intellij.openapi.components.impl.stores.StateStorageManager;
import com.intellij.openapi.components.impl.stores.StoreUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.project.ProjectKt;
import com.intellij.util.containers.FList;

import java.io.File;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.jdom.Element;
import org.jdom.transform.JDOMSource;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class AjPostStartupActivity implements StartupActivity, DumbAware {
  private static final String ASPECT_PATH_NOTIFICATION_KEY = "aspect.path.notification.shown";

  public void runActivity(@NotNull Project project) {
    if (ApplicationManager.getApplication().isUnitTestMode() || project.isDefault()) return;

    PropertiesComponent properties = PropertiesComponent.getInstance(project);

    if (!properties.isValueSet(ASPECT_PATH_NOTIFICATION_KEY)) {
      Element configElement = getConfigElement(project);

      if (configElement != null) {
        List<String> libNames = getAspectPathEntries(configElement);

        if (!libNames.isEmpty()) {
          // For example, ["a", "b"] becomes "<b>a</b>, <b>b</b>.".
          String message = AspectJBundle.message("migration.project.aspectpath",
                                                 "<b>" + StringUtil.join(libNames, "</b>, <b>") + "</b>.");
          Notifications.Bus.notify(
            new Notification("AspectJ", AspectJBundle.message("plugin.title"), message, NotificationType.WARNING),
            project);
        }
      }
      // Set even when no config or no entries were found, so the file is read only until the first
      // completed check.
      properties.setValue(ASPECT_PATH_NOTIFICATION_KEY, true);
    }
  }

  @Nullable
  private static Element getConfigElement(@NotNull Project project) {
    IProjectStore store = ProjectKt.getStateStore(project);
    State stateSpec = StoreUtil.getStateSpec(AjIdeaCompilerSettings.class);

    // Only directory-based projects are read; any other storage scheme, or a settings class
    // without a State annotation, gives null.
    if (stateSpec != null && store.getStorageScheme() == StorageScheme.DIRECTORY_BASED) {
      StateStorageManager sm = store.getStateStorageManager();

      // The first storage that holds the component's state decides the result; if its file does
      // not exist, null is returned without trying the remaining storages.
      for (Storage spec : stateSpec.storages()) {
        try {
          StateStorage storage = sm.getStateStorage(spec);

          if (!storage.hasState(stateSpec.name(), false)) continue;
          File file = new File(sm.expandMacros(spec.value()));

          return file.exists() ? JDOMUtil.load(file) : null;
        } catch (Throwable e) {
          Logger.getInstance(AjPostStartupActivity.class).debug(e);
        }
      }
    }
    return null;
  }

  private static List<String> getAspectPathEntries(Element configElement) {
    // prepend puts each name in front, so the list ends up in reverse document order: values a
    // then b give [b, a], shown as <b>b</b>, <b>a</b>.
    FList<String> libNames = FList.emptyList();

    try {
      XPath xpath = XPathFactory.newInstance().newXPath();
      InputSource source = new JDOMSource(configElement).getInputSource();
      // Selects the value attribute of every option element inside any child of the aspectPath
      // option of the AjcSettings component.
      NodeList nodes = (NodeList)
        xpath.evaluate("/project/component[@name='AjcSettings']/" +
                       "option[@name='aspectPath']/*/" +
                       "option/@value", source, XPathConstants.NODESET);

      for (int i = 0; i < nodes.getLength(); i++) {
        String libName = nodes.item(i).getNodeValue();
        libNames = libNames.prepend(libName);
      }
    } catch (XPathExpressionException e) {
      // A bad expression is logged and an empty list is returned, since evaluate fails before the
      // loop adds anything.
      Logger.getInstance(AjPostStartupActivity.class).warn(e);
    }
    return libNames;
  }
}

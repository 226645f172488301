/*
 * A project service that finds JAM method elements for the four messaging annotations within one
 * module. Each public getter passes its type's META and annotation name to one shared lookup.
 */
package com.intellij.spring.websocket.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamService;
import com.intellij.jam.reflect.JamMethodMeta;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SpringMessagingJamModel {
  private final Project myProject;

  public SpringMessagingJamModel(@NotNull Project project) {
    myProject = project;
  }

  /**
   * Returns the single instance that the service manager registered for the project.
   */
  public static SpringMessagingJamModel getModel(@NotNull Project project) {
    return ServiceManager.getService(project, SpringMessagingJamModel.class);
  }

  @NotNull
  public List<SpringMessageMapping.MethodMapping> getMessageMappings(@NotNull Module module) {
    // Only method-level mappings are returned; class-level @MessageMapping is not searched here.
    return getElements(module, SpringMessageMapping.MethodMapping.META, SpringMessageMapping.ANNOTATION);
  }

  @NotNull
  public List<SpringSubscribeMapping> getSubscribeMappings(@NotNull Module module) {
    return getElements(module, SpringSubscribeMapping.META, SpringSubscribeMapping.ANNOTATION);
  }

  @NotNull
  public List<SpringSendTo> getSendTos(@NotNull Module module) {
    return getElements(module, SpringSendTo.META, SpringSendTo.ANNOTATION);
  }

  @NotNull
  public List<SpringSendToUser> getSendToUsers(@NotNull Module module) {
    return getElements(module, SpringSendToUser.META, SpringSendToUser.ANNOTATION);
  }

  /**
   * Every getter goes through this lookup, limited to the module's own scope, which leaves out its
   * dependencies and libraries.
   */
  private <T extends JamElement> List<T> getElements(@NotNull Module module, @NotNull JamMethodMeta<T> meta, @NotNull String annotation) {
    return JamService.getJamService(myProject).getJamMethodElements(meta, annotation, GlobalSearchScope.moduleScope(module));
  }
}

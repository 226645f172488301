// Stand-in for the host IDE's notifications: kept in a list per project.
package com.intellij.notification;

import com.intellij.openapi.project.Project;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface Notifications {
  class Bus {
    public static void notify(Notification notification, Project project) {
      getNotifications(project).add(notification);
    }

    @SuppressWarnings("unchecked")
    public static List<Notification> getNotifications(Project project) {
      return project.getService(CopyOnWriteArrayList.class, p -> new CopyOnWriteArrayList<Notification>());
    }
  }
}

// Stand-in for the host IDE's notifications: a shown notification is kept in the project's list of notifications.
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

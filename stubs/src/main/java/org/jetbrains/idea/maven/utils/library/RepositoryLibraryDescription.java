// Stand-in for the Maven plug-in's repository library description, registered as org.jetbrains.idea.maven.repositoryLibrary.
package org.jetbrains.idea.maven.utils.library;

import com.intellij.openapi.extensions.ExtensionPointName;
import org.w3c.dom.Element;

public class RepositoryLibraryDescription {
  private final Element myRegistration;

  private RepositoryLibraryDescription(Element registration) {
    myRegistration = registration;
  }

  public static RepositoryLibraryDescription findDescription(String groupId, String artifactId) {
    for (Element registration : ExtensionPointName.registrations("org.jetbrains.idea.maven.repositoryLibrary")) {
      if (registration.getAttribute("groupId").equals(groupId) && registration.getAttribute("artifactId").equals(artifactId)) {
        return new RepositoryLibraryDescription(registration);
      }
    }
    return null;
  }

  public String getDisplayName() {
    return myRegistration.getAttribute("name");
  }

  public String getGroupId() {
    return myRegistration.getAttribute("groupId");
  }

  public String getArtifactId() {
    return myRegistration.getAttribute("artifactId");
  }

  public String getVersion() {
    return myRegistration.getAttribute("version");
  }
}

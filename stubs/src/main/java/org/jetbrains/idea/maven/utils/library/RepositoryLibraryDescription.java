// Stand-in for the Maven plug-in's repository library description, registered as org.jetbrains.idea.maven.repositoryLibrary.
package org.jetbrains.idea.maven.utils.library;

import com.intellij.openapi.extensions.ExtensionPointName;
import org.w3c.dom.Element;

public class RepositoryLibraryDescription {
  private final String myName;
  private final String myGroupId;
  private final String myArtifactId;
  private final String myVersion;

  private RepositoryLibraryDescription(Element registration) {
    myName = registration.getAttribute("name");
    myGroupId = registration.getAttribute("groupId");
    myArtifactId = registration.getAttribute("artifactId");
    myVersion = registration.getAttribute("version");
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
    return myName;
  }

  public String getGroupId() {
    return myGroupId;
  }

  public String getArtifactId() {
    return myArtifactId;
  }

  public String getVersion() {
    return myVersion;
  }
}

// Stand-in for the Maven plug-in's repository library support: puts the library's jar from the local Maven repository on the module.
package org.jetbrains.idea.maven.utils.library;

import com.intellij.framework.FrameworkTypeEx;
import com.intellij.framework.addSupport.FrameworkSupportInModuleProvider;
import com.intellij.openapi.module.Module;

import java.nio.file.Path;

public class RepositoryLibrarySupportInModuleProvider extends FrameworkSupportInModuleProvider {
  private final FrameworkTypeEx myFrameworkType;
  private final RepositoryLibraryDescription myLibraryDescription;

  public RepositoryLibrarySupportInModuleProvider(FrameworkTypeEx type, RepositoryLibraryDescription libraryDescription) {
    myFrameworkType = type;
    myLibraryDescription = libraryDescription;
  }

  @Override
  public FrameworkTypeEx getFrameworkType() {
    return myFrameworkType;
  }

  @Override
  public void addSupport(Module module) {
    String artifactId = myLibraryDescription.getArtifactId();
    String version = myLibraryDescription.getVersion();
    Path repository = Path.of(System.getProperty("maven.repo.local", System.getProperty("user.home") + "/.m2/repository"));
    // Only adds the jar's path in the local repository and downloads nothing, unlike the Maven
    // plug-in, which fetches missing artifacts from remote repositories.
    module.addLibrary(repository.resolve(myLibraryDescription.getGroupId().replace('.', '/')).resolve(artifactId).resolve(version)
                        .resolve(artifactId + "-" + version + ".jar"));
  }
}

/*
 * Builds the manifest classpath entry for a dependency of an EAR-packaged Maven project. The EAR
 * facet importer decides where the dependency sits in the archive, and this class joins that
 * output path and the archive file name into one relative entry.
 */
package org.jetbrains.idea.maven.ext.jee;

import com.intellij.openapi.util.text.StringUtil;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.idea.maven.importing.ManifestImporter;
import org.jetbrains.idea.maven.model.MavenArtifact;
import org.jetbrains.idea.maven.project.MavenProject;

public class EarManifestImporter extends ManifestImporter {
  private final EarFacetImporter myEarFacetImporter;

  public EarManifestImporter(EarFacetImporter earFacetImporter) {
    this.myEarFacetImporter = earFacetImporter;
  }

  @Override
  protected boolean isApplicable(final String packaging) {
    // The packaging match ignores case, so "EAR" also qualifies.
    return "ear".equalsIgnoreCase(packaging);
  }

  @Override
  protected String doGetClasspathItem(@NotNull MavenProject mavenProject,
                                      @NotNull MavenArtifact mavenArtifact,
                                      @NotNull String artifactFileName) {
    final String[] classpathItem = new String[2]; // 0 - output path, 1 - archive name
    // The anonymous Linker writes into the array because a captured local must be effectively
    // final. If the callback runs more than once, the last call wins.
    myEarFacetImporter.link(mavenProject, mavenArtifact, artifactFileName, true, new EarFacetImporter.Linker() {
      @Override
      public void link(@Nullable String outputPath, @NotNull String archiveFileName, Element config) {
        classpathItem[0] = outputPath;
        classpathItem[1] = archiveFileName;
      }
    });
    // For output path "lib" and archive "a.jar" this gives "lib/a.jar". A null, empty or "/" path
    // gives just "a.jar", so the entry never starts with a slash.
    return (!StringUtil.isEmpty(classpathItem[0]) && !"/".equals(classpathItem[0]) ? classpathItem[0] + "/" : "") + classpathItem[1];
  }
}

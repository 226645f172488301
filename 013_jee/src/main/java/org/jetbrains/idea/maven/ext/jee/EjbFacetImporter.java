/*
 * Configures EJB facets and their packaging artifacts during Maven import, using the
 * maven-ejb-plugin configuration. ensureArtifactExists creates the artifacts first. When the
 * plugin's generateClient option is on, it also creates an exploded client artifact and a jar
 * client artifact that wraps it. reimportFacet then fills the main artifact with the module output
 * and calls configClientArtifact. That method either removes both client artifacts, when
 * generateClient is off, or sets their contents, output paths and jar name. This order matters:
 * configClientArtifact asserts that both client artifacts already exist, so ensureArtifactExists
 * must have run for the same configuration. Library dependencies are deliberately kept out of the
 * exploded EJB artifact.
 */
package org.jetbrains.idea.maven.ext.jee;

import com.intellij.javaee.artifact.JavaeeArtifactUtil;
import com.intellij.javaee.ejb.facet.EjbFacet;
import com.intellij.javaee.ejb.facet.EjbFacetConfiguration;
import com.intellij.javaee.ejb.facet.EjbFacetType;
import com.intellij.javaee.facet.JavaeeFacetType;
import com.intellij.javaee.model.EjbRootDescriptor;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.artifacts.ModifiableArtifact;
import com.intellij.packaging.artifacts.ModifiableArtifactModel;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.impl.elements.ArchivePackagingElement;

import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jetbrains.idea.maven.importing.MavenRootModelAdapter;
import org.jetbrains.idea.maven.project.MavenProject;
import org.jetbrains.idea.maven.project.MavenProjectChanges;
import org.jetbrains.idea.maven.project.MavenProjectsManager;
import org.jetbrains.idea.maven.project.MavenProjectsProcessorTask;
import org.jetbrains.idea.maven.project.MavenProjectsTree;
import org.jetbrains.idea.maven.utils.MavenUtil;

public class EjbFacetImporter extends JavaeeFacetImporter<EjbFacet, EjbFacetConfiguration, EjbFacetType> {
  public EjbFacetImporter() {
    super("org.apache.maven.plugins", "maven-ejb-plugin", "ejb", (JavaeeFacetType)EjbFacetType.getInstance());
  }

  @Override
  protected String getTargetExtension(MavenProject p) {
    return "jar";
  }

  @Override
  protected void setupJavaeeFacet(EjbFacet f, MavenProject p) {
    // The ejb-jar.xml descriptor is taken from the conventional Maven resources directory of the
    // project.
    setDescriptor(f, EjbRootDescriptor.EJB_JAR_META_DATA, makePath(p, "src/main/resources/META-INF/ejb-jar.xml"));
  }

  @Override
  protected ArtifactType getArtifactType(boolean exploded) {
    // The flag selects the exploded EJB artifact type when true and the EJB jar type when false.
    return exploded
           ? JavaeeArtifactUtil.getInstance().getExplodedEjbArtifactType()
           : JavaeeArtifactUtil.getInstance().getEjbJarArtifactType();
  }

  @Override
  protected void setSourceRoots(EjbFacet f, String[] urls) {
    f.setEjbSourceRoots(urls);
  }

  @Override
  protected void ensureArtifactExists(final MavenProject mavenProject,
                                      final IdeModifiableModelsProvider modelsProvider,
                                      final Module module,
                                      final boolean forTests) {
    super.ensureArtifactExists(mavenProject, modelsProvider, module, forTests);
    // Client artifacts are created only when generateClient is true. Otherwise only the base
    // artifacts handled by super are ensured.
    if (!shouldGenerateClient(mavenProject)) return;

    final String explodedClientArtifactName = MavenUtil.getEjbClientArtifactName(module, true);
    final ModifiableArtifactModel artifactModel = modelsProvider.getModifiableArtifactModel();
    Artifact explodedArtifact = artifactModel.findArtifact(explodedClientArtifactName);
    // An artifact with the client name but another type is removed and recreated, so the type
    // always ends up as exploded EJB.
    if (explodedArtifact == null || !explodedArtifact.getArtifactType().equals(JavaeeArtifactUtil.getInstance().getExplodedEjbArtifactType())) {
      if (explodedArtifact != null) artifactModel.removeArtifact(explodedArtifact);
      explodedArtifact = artifactModel.addArtifact(explodedClientArtifactName, JavaeeArtifactUtil.getInstance().getExplodedEjbArtifactType());
    }

    final String archiveClientArtifactName = MavenUtil.getEjbClientArtifactName(module, false);
    Artifact archiveArtifact = artifactModel.findArtifact(archiveClientArtifactName);
    // The same replace-on-type-mismatch rule applies to the archive client artifact, which must be
    // an EJB jar.
    if (archiveArtifact == null || !archiveArtifact.getArtifactType().equals(JavaeeArtifactUtil.getInstance().getEjbJarArtifactType())) {
      if (archiveArtifact != null) artifactModel.removeArtifact(archiveArtifact);
      archiveArtifact = artifactModel.addArtifact(archiveClientArtifactName, JavaeeArtifactUtil.getInstance().getEjbJarArtifactType());
    }

    final PackagingElement<?> artifactElement = PackagingElementFactory.getInstance()
      .createArtifactElement(explodedArtifact, module.getProject());
    // addOrFindChild keeps repeated imports from nesting the exploded artifact twice inside the
    // jar.
    archiveArtifact.getRootElement().addOrFindChild(artifactElement);
  }

  private boolean shouldGenerateClient(MavenProject mavenProject) {
    Element cfg = getConfig(mavenProject);
    // getChildTextTrim returns null when generateClient is absent, and parseBoolean(null) is
    // false. Only a case-insensitive "true" turns client generation on.
    return cfg != null && Boolean.parseBoolean(cfg.getChildTextTrim("generateClient"));
  }

  @Override
  protected void reimportFacet(final IdeModifiableModelsProvider modelsProvider,
                               final Module module,
                               final MavenRootModelAdapter rootModel,
                               final EjbFacet facet,
                               final MavenProjectsTree mavenTree,
                               final MavenProject mavenProject,
                               final MavenProjectChanges changes,
                               final Map<MavenProject, String> mavenProjectToModuleName,
                               final List<MavenProjectsProcessorTask> postTasks) {
    super.reimportFacet(modelsProvider, module, rootModel, facet, mavenTree, mavenProject, changes, mavenProjectToModuleName, postTasks);
    // Adds the module's compile output to the artifact found with flag true. addOrFindChild keeps
    // it from being duplicated on reimport.
    findArtifact(modelsProvider, module, true).getRootElement().
      addOrFindChild(PackagingElementFactory.getInstance().createModuleOutput(module));
    configClientArtifact(modelsProvider, module, rootModel, facet, mavenProject);
  }

  private void configClientArtifact(IdeModifiableModelsProvider modelsProvider,
                                    Module module,
                                    MavenRootModelAdapter rootModel,
                                    EjbFacet facet,
                                    MavenProject mavenProject) {
    final ModifiableArtifactModel artifactModel = modelsProvider.getModifiableArtifactModel();

    final String explodedClientArtifactName = MavenUtil.getEjbClientArtifactName(module, true);
    Artifact explodedArtifact = artifactModel.findArtifact(explodedClientArtifactName);

    final String archiveClientArtifactName = MavenUtil.getEjbClientArtifactName(module, false);
    Artifact archiveArtifact = artifactModel.findArtifact(archiveClientArtifactName);

    // When generateClient is off, stale client artifacts left over from an earlier import are
    // deleted, and nothing else is configured.
    if (!shouldGenerateClient(mavenProject)) {
      if (explodedArtifact != null) artifactModel.removeArtifact(explodedArtifact);
      if (archiveArtifact != null) artifactModel.removeArtifact(archiveArtifact);
      return;
    }

    // These asserts depend on ensureArtifactExists having created both client artifacts under the
    // same names earlier in the import.
    assert explodedArtifact != null;
    assert archiveArtifact != null;

    // Edits go through the modifiable copy that the artifact model hands out, not through the
    // artifact found above.
    final ModifiableArtifact modifiableExplodedArtifact =
      artifactModel.getOrCreateModifiableArtifact(explodedArtifact);

    // The base-class root preparation, source roots and app-server descriptors are applied to the
    // client's exploded root and to the facet.
    prepareRootElement(facet, modifiableExplodedArtifact.getRootElement(), mavenProject);
    reimportSourceRoots(facet, rootModel);
    reimportAppServerDescriptors(facet, mavenProject);

    modifiableExplodedArtifact.getRootElement().addOrFindChild(PackagingElementFactory.getInstance().createModuleOutput(module));

    final String archiveOutputPath = getArchiveOutputPath(mavenProject);
    final String targetFileName = getTargetFileName(mavenProject, "-client");
    // With an archive output path "/p/target" and a target name "app-1.0-client", the exploded
    // client goes to "/p/target/app-1.0-client".
    modifiableExplodedArtifact.setOutputPath(archiveOutputPath + "/" + targetFileName);

    final ModifiableArtifact modifiableArchiveArtifact =
      artifactModel.getOrCreateModifiableArtifact(archiveArtifact);

    // The jar's output path is overwritten only when the Maven import setting to use Maven output
    // is on. Otherwise any existing path is kept.
    final boolean shouldConfigurePaths = MavenProjectsManager.getInstance(module.getProject()).getImportingSettings().isUseMavenOutput();
    if (shouldConfigurePaths) {
      modifiableArchiveArtifact.setOutputPath(archiveOutputPath);
    }

    final CompositePackagingElement<?> root = modifiableArchiveArtifact.getRootElement();
    // The root is expected to be an archive element because the artifact was created with the EJB
    // jar type. The jar is named from the target file name, for example "app-1.0-client.jar".
    assert root instanceof ArchivePackagingElement;
    ((ArchivePackagingElement)root).setArchiveFileName(targetFileName + ".jar");

    // The root is cleared first, so the jar ends up holding exactly one element: a reference to
    // the exploded client artifact.
    modifiableArchiveArtifact.getRootElement().removeAllChildren();
    final PackagingElement<?> artifactElement = PackagingElementFactory.getInstance()
      .createArtifactElement(modifiableExplodedArtifact, module.getProject());
    modifiableArchiveArtifact.getRootElement().addOrFindChild(artifactElement);
  }

  @Override
  protected void doAddLibraryDependency(final IdeModifiableModelsProvider modelsProvider,
                                        final MavenProject mavenProject,
                                        final ModifiableArtifact artifact,
                                        final Library depLibrary,
                                        final String relativeOutputPath,
                                        String jarFileName) {
    // For EJB modules we should not place library dependencies into exploded EJB artifact
  }

  /**
   * Returns true whatever the project, so manifest linking is always requested for EJB modules.
   */
  @Override
  protected boolean isLinkViaManifest(final MavenProject project) {
    return true;
  }

  /**
   * Returns false whatever the project, so EJB modules are never requested for inclusion in other
   * artifacts.
   */
  @Override
  protected boolean shouldIncludeInArtifact(final MavenProject project) {
    return false;
  }
}

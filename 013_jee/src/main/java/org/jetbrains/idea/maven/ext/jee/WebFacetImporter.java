/*
 * Imports a Maven project with war packaging into a web facet and its war artifacts, taking
 * settings from the maven-war-plugin configuration. During reimport, the facet's web roots and
 * web.xml descriptor are rebuilt first, and then the base importer's reimport runs. The protected
 * methods adjust base steps for war packaging: artifact root layout, dependency order, jar file
 * names, and which dependencies packagingExcludes drops. Dependencies of type war are overlays. In
 * artifacts they become nested artifact elements. For the facet, a post task extracts them under
 * an overlays directory and keeps an info file beside each one, so an unchanged overlay is not
 * extracted again.
 */
package org.jetbrains.idea.maven.ext.jee;

import com.intellij.framework.detection.DetectionExcludesConfiguration;
import com.intellij.javaee.DeploymentDescriptorsConstants;
import com.intellij.javaee.artifact.JavaeeArtifactUtil;
import com.intellij.javaee.web.WebRoot;
import com.intellij.javaee.web.artifact.WebArtifactUtil;
import com.intellij.javaee.web.facet.WebFacet;
import com.intellij.javaee.web.facet.WebFacetConfiguration;
import com.intellij.javaee.web.facet.WebFacetType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.externalSystem.service.project.IdeModifiableModelsProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.packaging.artifacts.Artifact;
import com.intellij.packaging.artifacts.ArtifactPointer;
import com.intellij.packaging.artifacts.ArtifactPointerManager;
import com.intellij.packaging.artifacts.ArtifactType;
import com.intellij.packaging.artifacts.ModifiableArtifact;
import com.intellij.packaging.elements.CompositePackagingElement;
import com.intellij.packaging.elements.PackagingElement;
import com.intellij.packaging.elements.PackagingElementFactory;
import com.intellij.packaging.impl.artifacts.ArtifactUtil;
import com.intellij.packaging.impl.elements.ArtifactPackagingElement;
import com.intellij.packaging.impl.elements.ProductionModuleOutputPackagingElement;
import com.intellij.util.Processor;
import com.intellij.util.io.ZipUtil;

import gnu.trove.THashSet;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;

import org.codehaus.plexus.util.SelectorUtils;
import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.idea.maven.importing.MavenRootModelAdapter;
import org.jetbrains.idea.maven.model.MavenArtifact;
import org.jetbrains.idea.maven.project.MavenConsole;
import org.jetbrains.idea.maven.project.MavenEmbeddersManager;
import org.jetbrains.idea.maven.project.MavenProject;
import org.jetbrains.idea.maven.project.MavenProjectChanges;
import org.jetbrains.idea.maven.project.MavenProjectsProcessorTask;
import org.jetbrains.idea.maven.project.MavenProjectsTree;
import org.jetbrains.idea.maven.utils.MavenJDOMUtil;
import org.jetbrains.idea.maven.utils.MavenLog;
import org.jetbrains.idea.maven.utils.MavenProcessCanceledException;
import org.jetbrains.idea.maven.utils.MavenProgressIndicator;
import org.jetbrains.idea.maven.utils.MavenUtil;

/**
 * Binds the Java EE base importer to the web facet, its configuration and its facet type.
 */
public class WebFacetImporter extends JavaeeFacetImporter<WebFacet, WebFacetConfiguration, WebFacetType> {
  @NonNls private static final String WAR_PACKAGING = "war";

  private static final String OUTPUT_FILE_NAME_MAPPING = "outputFileNameMapping";
  /**
   * Placeholder pattern given to OutputFileNameMappingResolver when no outputFileNameMapping is
   * configured and the dependency has no classifier.
   */
  private static final String DEFAULT_FILE_NAME_MAPPING = "@{artifactId}@-@{version}@.@{extension}@";
  /**
   * Used in place of the plain default when the dependency's classifier is not blank.
   */
  private static final String DEFAULT_FILE_NAME_MAPPING_CLASSIFIER = "@{artifactId}@-@{version}@-@{classifier}@.@{extension}@";

  public WebFacetImporter() {
    // Passes the war plugin's coordinates, the war packaging and the web facet type to the base
    // importer.
    super("org.apache.maven.plugins", "maven-war-plugin", WAR_PACKAGING, WebFacetType.getInstance());
  }

  /**
   * Uses warName, falling back to the base target name, and appends a non-empty classifier with a
   * hyphen. For example, warName shop with classifier tests gives shop-tests, and a missing or
   * empty classifier leaves shop.
   */
  protected String getTargetName(MavenProject p) {
    String warName = findConfigValue(p, "warName", super.getTargetName(p));
    String classifier = findConfigValue(p, "classifier");
    return StringUtil.isEmpty(classifier) ? warName : warName + '-' + classifier;
  }

  /**
   * A configured webappDirectory wins. Otherwise the exploded path is the build directory joined
   * with the final name through makePath.
   */
  protected String getExplodedPath(MavenProject p) {
    String value = findConfigValue(p, "webappDirectory");
    return value == null
           ? makePath(p, p.getBuildDirectory(), p.getFinalName())
           : makePath(p, value);
  }

  /**
   * Left empty: web facets need no extra setup at this step.
   */
  protected void setupJavaeeFacet(WebFacet f, MavenProject p) {
  }

  protected void reimportFacet(IdeModifiableModelsProvider modelsProvider,
                               Module module,
                               MavenRootModelAdapter rootModel,
                               WebFacet facet,
                               MavenProjectsTree mavenTree,
                               MavenProject mavenProject,
                               MavenProjectChanges changes,
                               final Map<MavenProject, String> mavenProjectToModuleName,
                               final List<MavenProjectsProcessorTask> postTasks) {
    // Web roots are rebuilt before the base reimport runs, so roots from an earlier import do not
    // survive.
    reimportWebRoots(facet, mavenProject);
    super.reimportFacet(modelsProvider, module, rootModel, facet, mavenTree, mavenProject, changes, mavenProjectToModuleName, postTasks);
  }

  protected void prepareRootElement(final WebFacet facet,
                                    CompositePackagingElement<?> rootElement,
                                    MavenProject mavenProject) {
    // The processor singles out production-output elements that belong to this facet's own module,
    // wherever they sit in the tree. Every other element gets true.
    ArtifactUtil.removeChildrenRecursively(rootElement, new Processor<PackagingElement<?>>() {
      @Override
      public boolean process(PackagingElement<?> packagingElement) {
        if (packagingElement instanceof ProductionModuleOutputPackagingElement &&
            facet.getModule().getName().equals(((ProductionModuleOutputPackagingElement)packagingElement).getModuleName())) {
          return false;
        }
        return true;
      }
    });

    // Decided after the pass above. Only a root left with no children gets this module's output
    // added under the facet type's default directory.
    boolean addModule = rootElement.getChildren().isEmpty();
    PackagingElementFactory factory = PackagingElementFactory.getInstance();
    if (addModule) {
      factory.getOrCreateDirectory(rootElement, myFacetType.getDefaultUriForDirectory())
             .addOrFindChild(factory.createModuleOutput(facet.getModule()));
    }
    else {
      rootElement.moveChild(1, -1);
    }

    // The manifest is prepared before the facet resources element is added.
    prepareArtifactManifest(rootElement, mavenProject);

    // addOrFindChild reuses a matching child, so repeated reimports do not stack resource
    // elements.
    rootElement.addOrFindChild(JavaeeArtifactUtil.getInstance().createFacetResourcesElement(facet));
  }

  protected ArtifactType getArtifactType(boolean exploded) {
    // Exploded and archived wars use different artifact types.
    return exploded ? WebArtifactUtil.getInstance().getExplodedWarArtifactType() : WebArtifactUtil.getInstance().getWarArtifactType();
  }

  /**
   * Rebuilds the facet's roots from scratch in this order: the web.xml descriptor, each
   * webResources directory with its own targetPath, then the war source directory at "/".
   * addWebRoot drops duplicate URLs, so a resource that names the source directory keeps its
   * targetPath and the later plain entry is skipped.
   */
  private void reimportWebRoots(WebFacet facet, MavenProject mavenProject) {
    facet.removeAllWebRoots();

    // Also used to find the default web.xml, so it is read before the descriptor path is worked
    // out.
    String webSourceDir = getWebRootPath(mavenProject);

    String xmlFile = findConfigValue(mavenProject, "webXml");
    if (xmlFile != null) {
      // An explicit webXml path is resolved through makePath. Otherwise the path is
      // WEB-INF/web.xml under the source directory, e.g. src/main/webapp/WEB-INF/web.xml.
      xmlFile = makePath(mavenProject, xmlFile);
    }
    else {
      xmlFile = makePath(mavenProject, webSourceDir, "WEB-INF/web.xml");
    }

    setDescriptor(facet, DeploymentDescriptorsConstants.WEB_XML_META_DATA, xmlFile);

    for (Element each : MavenJDOMUtil.findChildrenByPath(getConfig(mavenProject), "webResources", "resource")) {
      String dir = MavenJDOMUtil.findChildValueByPath(each, "directory");
      // A resource without targetPath maps to the web root "/". A resource without directory is
      // ignored.
      String targetPath = MavenJDOMUtil.findChildValueByPath(each, "targetPath", "/");

      if (dir != null) {
        addWebRoot(facet, mavenProject, dir, targetPath);
      }
    }
    addWebRoot(facet, mavenProject, webSourceDir);
  }

  private String getWebRootPath(MavenProject mavenProject) {
    // Maven's conventional src/main/webapp is the default when warSourceDirectory is not set.
    return findConfigValue(mavenProject, "warSourceDirectory", "src/main/webapp");
  }

  @NotNull
  protected String getDescriptorsDirectoryPath(MavenProject mavenProject) {
    String webRootPath = getWebRootPath(mavenProject);
    // Enforces the @NotNull contract at runtime by throwing IllegalStateException instead of
    // returning null.
    if (webRootPath == null) {
      throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", "org/jetbrains/idea/maven/ext/jee/WebFacetImporter", "getDescriptorsDirectoryPath"));
    }
    return webRootPath;
  }

  private void addWebRoot(WebFacet facet, MavenProject mavenProject, String rootDir) {
    addWebRoot(facet, mavenProject, rootDir, "/");
  }

  private void addWebRoot(WebFacet facet, MavenProject mavenProject, String rootDir, String targetPath) {
    // Roots are compared by URL, so the same directory written as different relative paths
    // collapses only if makePath resolves them to the same path.
    String url = VfsUtil.pathToUrl(makePath(mavenProject, rootDir));

    // The first registration of a URL keeps its targetPath, and later ones are silently skipped.
    if (!getExistingWebRootUrls(facet).contains(url)) facet.addWebRootNoFire(url, targetPath);
  }

  /**
   * Builds a fresh list on every call, so each addWebRoot scans all current roots.
   */
  private static List<String> getExistingWebRootUrls(WebFacet facet) {
    List<String> result = new ArrayList<String>();
    for (WebRoot each : facet.getWebRoots()) {
      result.add(each.getDirectoryUrl());
    }
    return result;
  }

  protected void setSourceRoots(WebFacet f, String[] urls) {
    f.setWebSourceRoots(urls);
  }

  /**
   * Moves dependencies that match an overlays/overlay entry to the front, in the order the
   * overlays are listed. The rest follow, compared by their index in deps. For example, deps [a,
   * b, c] with overlays listing c then a give indexes a=1, b=-1, c=0, so the result is c, a, b.
   */
  protected List<MavenArtifact> getOrderedDependenciesToPackage(final MavenProject mavenProject) {
    final List<MavenArtifact> deps = super.getOrderedDependenciesToPackage(mavenProject);
    final List<ArtifactConfig> confs = getArtifactConfigs(mavenProject, "overlays", "overlay");
    Collections.sort(deps, new Comparator<MavenArtifact>() {
      public int compare(MavenArtifact o1, MavenArtifact o2) {
        ArtifactConfig c1 = findConfigElementForArtifact(o1, confs);
        ArtifactConfig c2 = findConfigElementForArtifact(o2, confs);

        int i1 = confs.indexOf(c1);
        int i2 = confs.indexOf(c2);

        // Neither has an overlay entry, so the two are ordered by where they sit in deps.
        if (i1 == -1 && i2 == -1) {
          return deps.indexOf(o1) - deps.indexOf(o2);
        }
        // A dependency with an overlay entry always sorts before one without.
        if (i1 == -1) {
          return 1;
        }
        if (i2 == -1) {
          return -1;
        }
        return i1 - i2;
      }
    });
    return deps;
  }

  @NotNull
  protected String getJarFileNameForModule(MavenProject mavenProject, MavenArtifact depArtifact, MavenProject depProject) {
    // A configured outputFileNameMapping applies to every module jar. Without it, the default is
    // picked by the classifier, and a classifier made only of spaces counts as none.
    String mapping = findConfigValue(mavenProject, OUTPUT_FILE_NAME_MAPPING);
    if (mapping == null) {
      if (StringUtil.isEmptyOrSpaces(depArtifact.getClassifier())) {
        mapping = DEFAULT_FILE_NAME_MAPPING;
      }
      else {
        mapping = DEFAULT_FILE_NAME_MAPPING_CLASSIFIER;
      }
    }
    return OutputFileNameMappingResolver.resolve(mapping, depArtifact);
  }

  @NotNull
  protected String getJarFileNameForLibrary(MavenProject mavenProject, WebFacet facet, MavenArtifact mavenArtifact) {
    // Unlike module jars, libraries keep the base naming unless an outputFileNameMapping is
    // configured.
    String mapping = findConfigValue(mavenProject, OUTPUT_FILE_NAME_MAPPING);
    if (mapping == null) {
      String jarFileNameForLibrary = super.getJarFileNameForLibrary(mavenProject, facet, mavenArtifact);
      if (jarFileNameForLibrary == null) {
        throw new IllegalStateException(String.format("@NotNull method %s.%s must not return null", "org/jetbrains/idea/maven/ext/jee/WebFacetImporter", "getJarFileNameForLibrary"));
      }
      return jarFileNameForLibrary;
    }
    return OutputFileNameMappingResolver.resolve(mapping, mavenArtifact);
  }

  protected boolean addFacetDependency(final IdeModifiableModelsProvider modelsProvider,
                                       final MavenProject mavenProject,
                                       final WebFacet facet,
                                       final ModifiableArtifact artifact,
                                       final Module depModule,
                                       final MavenArtifact depArtifact,
                                       @NotNull final String jarFileName) {
    // Runtime check for the @NotNull parameter, throwing IllegalArgumentException on null.
    if (jarFileName == null) {
      throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null",
                                               "jarFileName", "org/jetbrains/idea/maven/ext/jee/WebFacetImporter",
                                               "addFacetDependency"));
    }
    // Only war-typed dependencies are handled here. The method returns false for all others.
    if (!isOverlay(depArtifact)) return false;

    // An overlay marked skip adds nothing, but the method still returns true because the
    // dependency was recognised as an overlay.
    addOverlay(mavenProject, depArtifact, new AddOverlayTask() {
      public void add(MavenProject mavenProject, MavenArtifact depArtifact, OverlaySettings settings) {
        Project project = depModule.getProject();
        // The pointer refers to the dependency module's artifact by the name
        // MavenUtil.getArtifactName builds for this importer's packaging.
        ArtifactPointer pointer = ArtifactPointerManager.getInstance(project).
          createPointer(MavenUtil.getArtifactName(myPackaging, depModule, true));
        // The nested artifact goes into the directory at the overlay's targetPath, which defaults
        // to "/", the artifact root.
        PackagingElementFactory.getInstance()
                               .getOrCreateDirectory(artifact.getRootElement(), settings.targetPath)
                               .addOrFindChild(new ArtifactPackagingElement(project, pointer));
      }
    });
    return true;
  }

  protected void addModuleDependency(IdeModifiableModelsProvider modelsProvider,
                                     MavenProject mavenProject,
                                     final ModifiableArtifact artifact,
                                     Module depModule,
                                     MavenArtifact depArtifact,
                                     @NotNull String jarFileName) {
    if (jarFileName == null) {
      throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null",
                                               "jarFileName", "org/jetbrains/idea/maven/ext/jee/WebFacetImporter",
                                               "addModuleDependency"));
    }
    // EJB client jars are packaged as the client artifact found for the dependency module, placed
    // in an archive named jarFileName. If no such artifact is found, nothing is added and the base
    // handling is not used either.
    if ("client".equals(depArtifact.getClassifier())) {
      Artifact artifactDep = findEjbClientArtifactDependency(depModule, modelsProvider);
      if (artifactDep != null) {
        PackagingElementFactory factory = PackagingElementFactory.getInstance();
        // For example, jarFileName ejb-1.0-client.jar gives the dependency packaging URL followed
        // by /ejb-1.0-client.jar. That full path is then checked against packagingExcludes.
        String relativePath = getDependencyPackagingUrl(mavenProject) + '/' + jarFileName;
        if (isPackagingExcluded(mavenProject, relativePath)) return;
        CompositePackagingElement<?> parent = factory.getOrCreateArchive(artifact.getRootElement(), relativePath);
        parent.addOrFindChild(factory.createArtifactElement(artifactDep, depModule.getProject()));
      }
    }
    else {
      super.addModuleDependency(modelsProvider, mavenProject, artifact, depModule, depArtifact, jarFileName);
    }
  }

  protected void doAddModuleDependency(IdeModifiableModelsProvider modelsProvider,
                                       MavenProject mavenProject,
                                       ModifiableArtifact artifact,
                                       Module depModule,
                                       MavenArtifact depArtifact,
                                       String jarFileName,
                                       String relativeOutputPath) {
    // Filters by packagingExcludes before the base importer adds the module's jar.
    if (!isPackagingExcluded(mavenProject, relativeOutputPath, jarFileName)) {
      super.doAddModuleDependency(modelsProvider, mavenProject, artifact, depModule, depArtifact, jarFileName, relativeOutputPath);
    }
  }

  protected void doAddLibraryDependency(IdeModifiableModelsProvider modelsProvider,
                                        MavenProject mavenProject,
                                        ModifiableArtifact artifact,
                                        Library depLibrary,
                                        String relativeOutputPath,
                                        String jarFileName) {
    // Applies the same packagingExcludes filter to library jars.
    if (!isPackagingExcluded(mavenProject, relativeOutputPath, jarFileName)) {
      super.doAddLibraryDependency(modelsProvider, mavenProject, artifact, depLibrary, relativeOutputPath, jarFileName);
    }
  }

  /**
   * packagingExcludes is a comma-separated list of Ant-style patterns matched with plexus
   * SelectorUtils.matchPath. The leading slash is trimmed so paths are relative to the war root.
   * For example, /WEB-INF/lib/foo-1.0.jar becomes WEB-INF/lib/foo-1.0.jar, which
   * WEB-INF/lib/foo-*.jar matches. With no configuration or no packagingExcludes, nothing is
   * excluded.
   */
  private boolean isPackagingExcluded(MavenProject mavenProject, String relativePath) {
    Element configElement = getConfig(mavenProject);
    if (configElement != null) {
      String packagingExcludes = MavenJDOMUtil.findChildValueByPath(configElement, "packagingExcludes");
      if (packagingExcludes != null) {
        String path = StringUtil.trimStart(relativePath, "/");
        List<String> excludes = StringUtil.split(packagingExcludes, ",");
        for (String each : excludes) {
          if (SelectorUtils.matchPath(each, path)) return true;
        }
      }
    }
    return false;
  }

  private boolean isPackagingExcluded(MavenProject mavenProject, String relativeOutputPath, String jarFileName) {
    // Joins with File and converts the result to forward slashes, so a Windows separator cannot
    // break pattern matching. For example, WEB-INF/lib and a.jar give WEB-INF/lib/a.jar.
    String relativePath = FileUtil.toSystemIndependentName(new File(relativeOutputPath, jarFileName).getPath());
    return isPackagingExcluded(mavenProject, relativePath);
  }

  protected boolean reimportCustomDependencyPackaging(final MavenProject mavenProject,
                                                      final WebFacet facet,
                                                      final MavenArtifact depArtifact,
                                                      final List<MavenProjectsProcessorTask> postTasks) {
    // For war dependencies, extraction replaces normal packaging, and true is returned even when
    // the overlay is skipped or its war file is missing.
    if (!isOverlay(depArtifact)) return false;

    addOverlay(mavenProject, depArtifact, new AddOverlayTask() {
      public void add(MavenProject mavenProject, MavenArtifact depArtifact, OverlaySettings settings) {
        new OverlayExtractingTask().addIfNecessary(mavenProject, facet, depArtifact, settings, postTasks);
      }
    });
    return true;
  }

  private static boolean isOverlay(MavenArtifact depArtifact) {
    return WAR_PACKAGING.equals(depArtifact.getType());
  }

  /**
   * Manifest linking is used exactly when getManifestClasspathPrefix returns a prefix.
   */
  protected boolean isLinkViaManifest(MavenProject project) {
    return getManifestClasspathPrefix(project) != null;
  }

  /**
   * Returns null unless archive.manifest.addClasspath is exactly "true". When it is, the prefix
   * defaults to "/".
   */
  public String getManifestClasspathPrefix(MavenProject project) {
    String addClasspath = findConfigValue(project, "archive.manifest.addClasspath");
    if (!"true".equals(addClasspath)) return null;
    return findConfigValue(project, "archive.manifest.classpathPrefix", "/");
  }

  /**
   * A skip setting on the overlay suppresses both the artifact element and the extraction, since
   * both go through here.
   */
  private void addOverlay(MavenProject project, MavenArtifact artifact, AddOverlayTask task) {
    OverlaySettings settings = collectSettings(project, artifact);
    if (settings.isSkipped) return;

    task.add(project, artifact, settings);
  }

  private OverlaySettings collectSettings(MavenProject project, MavenArtifact artifact) {
    // The element may be absent when the war is not listed under overlays. collectPatterns then
    // falls back to the global patterns.
    Element configElement = findConfigElementForArtifact(artifact, project, "overlays", "overlay");

    OverlaySettings result = new OverlaySettings();
    result.targetPath = MavenJDOMUtil.findChildValueByPath(configElement, "targetPath", "/");
    result.isSkipped = "true".equals(MavenJDOMUtil.findChildValueByPath(configElement, "skip", "false"));

    List<Pattern> defaultIncludes = collectGlobalPatterns(project, "dependentWarIncludes", "**/*");
    List<Pattern> defaultExcludes = collectGlobalPatterns(project, "dependentWarExcludes", "META-INF/**");
    // Patterns given on the overlay replace the global ones rather than being merged with them.
    result.includes = collectPatterns(configElement, "includes", defaultIncludes);
    result.excludes = collectPatterns(configElement, "excludes", defaultExcludes);

    return result;
  }

  /**
   * Splits the configured value, or the default, on commas and converts each part with
   * MavenUtil.collectPattern.
   */
  private List<Pattern> collectGlobalPatterns(MavenProject project, String path, String defaultValue) {
    List<Pattern> result = new ArrayList<Pattern>();
    String value = findConfigValue(project, path, defaultValue);
    for (String each : StringUtil.split(value, ",")) {
      MavenUtil.collectPattern(each, result);
    }
    return result;
  }

  private static List<Pattern> collectPatterns(Element configElement,
                                               String elementName,
                                               List<Pattern> defaultPatterns) {
    // A null config or missing element returns the defaults list itself, not a copy. An empty
    // element such as <includes/> yields an empty list rather than the defaults.
    Element element = configElement == null ? null : configElement.getChild(elementName);
    if (element == null) return defaultPatterns;

    List<Pattern> result = new ArrayList<Pattern>();
    // Child names are the singular of the container name, e.g. include entries inside includes.
    // Entries without a value are skipped.
    for (Element eachElement : element.getChildren(StringUtil.unpluralize(elementName))) {
      String value = eachElement.getValue();
      if (value == null) continue;
      MavenUtil.collectPattern(value, result);
    }
    return result;
  }

  /**
   * Lets addOverlay apply the shared skip check and then hand the collected settings to either the
   * artifact path or the extraction path.
   */
  private interface AddOverlayTask {
    void add(MavenProject mavenProject, MavenArtifact artifact, OverlaySettings settings);
  }

  /**
   * Plain holder filled by collectSettings.
   */
  private static class OverlaySettings {
    String targetPath;
    boolean isSkipped;
    List<Pattern> includes;
    List<Pattern> excludes;
  }

  /**
   * Post task that unpacks one overlay war. addIfNecessary sets every field and must run before
   * perform. Equality is by the same MavenProject instance and an equal artifact.
   */
  private class OverlayExtractingTask implements MavenProjectsProcessorTask {
    private static final String OVERLAYS_DIR_NAME = "overlays";

    private MavenProject myMavenProject;
    private MavenArtifact myArtifact;
    private String myRelativePath;
    private OverlaySettings mySettings;
    private File myOutputDir;

    public void addIfNecessary(MavenProject mavenProject, WebFacet facet, MavenArtifact artifact, OverlaySettings settings,
                               List<MavenProjectsProcessorTask> postTasks) {
      // A war file that does not exist leaves the facet untouched, with no web root and no task
      // added.
      if (!artifact.getFile().exists()) return;

      myMavenProject = mavenProject;
      myArtifact = artifact;
      mySettings = settings;

      // Excludes the whole overlays directory from framework detection, so the extracted files are
      // not detected as frameworks.
      disableFacetsDetection(facet);

      // For example, group com.acme, artifact shop and version 1.0 give overlays/com.acme.shop-1.0
      // relative to the project.
      String overlayName =
        myArtifact.getGroupId() + "." + myArtifact.getArtifactId() + "-" + myArtifact.getVersion();
      myRelativePath = OVERLAYS_DIR_NAME + "/" + overlayName;
      myOutputDir = new File(makePath(myMavenProject, myRelativePath));

      // The root is registered even when no extraction is needed, because reimportWebRoots cleared
      // all roots, including up-to-date overlays.
      addWebRoot(facet, myMavenProject, myRelativePath, mySettings.targetPath);

      // The task is queued only when the overlay directory or its recorded settings are stale.
      if (!shouldUpdateOverlay(myOutputDir, mySettings)) return;
      postTasks.add(this);
    }

    private void disableFacetsDetection(WebFacet facet) {
      Module module = facet.getModule();
      DetectionExcludesConfiguration excludesConfiguration = DetectionExcludesConfiguration.getInstance(module.getProject());
      excludesConfiguration.addExcludedUrl(VfsUtil.pathToUrl(makePath(myMavenProject, OVERLAYS_DIR_NAME)), null);
    }

    public void perform(Project project,
                        MavenEmbeddersManager embeddersManager,
                        MavenConsole console,
                        MavenProgressIndicator process) throws MavenProcessCanceledException {
      process.setText("Clearing war-overlay content for " + myArtifact);
      // Deleting the old content and the info file first means any failure below leaves no info
      // file, so the next import extracts again.
      FileUtil.delete(myOutputDir);

      FileUtil.delete(makeInfoFile(myOutputDir));

      extractWarContent(project, myOutputDir, mySettings, process);

      // Makes the IDE's virtual file system see the newly written files.
      scheduleFileRefresh();
    }

    /**
     * Stale when the directory or the info file is missing, when the recorded war timestamp or
     * patterns differ, or when the info file cannot be read.
     */
    private boolean shouldUpdateOverlay(File overlayDir, OverlaySettings settings) {
      if (!overlayDir.exists()) return true;

      File infoFile = makeInfoFile(overlayDir);
      if (!infoFile.exists()) return true;

      try {
        String expectedContent = makeInfoFileContent(settings);
        String actualContent = FileUtil.loadFile(infoFile);

        return !expectedContent.equals(actualContent);
      }
      catch (IOException e) {
        return true;
      }
    }

    /**
     * A write failure is only logged. Without an info file, the next import treats the overlay as
     * stale.
     */
    private void saveOverlaySettings(File overlayDir, OverlaySettings settings) {
      File file = makeInfoFile(overlayDir);
      String content = makeInfoFileContent(settings);

      try {
        FileUtil.delete(file);
        FileUtil.writeToFile(file, content.getBytes());
      }
      catch (IOException e) {
        MavenLog.LOG.info(e);
      }
    }

    private File makeInfoFile(File overlayDir) {
      // The info file sits beside the overlay directory, e.g. overlays/com.acme.shop-1.0.info, so
      // perform() deletes it on its own.
      return new File(overlayDir.getParentFile(), overlayDir.getName() + ".info");
    }

    /**
     * Three newline-separated parts: the war file's last-modified time in milliseconds, the
     * include patterns and the exclude patterns. Any change to the war file or the patterns
     * therefore invalidates the extraction.
     */
    private String makeInfoFileContent(OverlaySettings settings) {
      String timestamp = String.valueOf(myArtifact.getFile().lastModified());
      String includesString = makePatternsString(settings.includes);
      String excludesString = makePatternsString(settings.excludes);
      return timestamp + "\n" + includesString + "\n" + excludesString;
    }

    /**
     * Deduplicates and sorts the patterns' regex strings, so reordering or repeating patterns in
     * the configuration does not force a new extraction.
     */
    private String makePatternsString(List<Pattern> patterns) {
      THashSet<String> set = new THashSet<String>();
      for (Pattern each : patterns) {
        set.add(each.pattern());
      }
      List<String> list = new ArrayList<String>(set);
      Collections.sort(list);
      return StringUtil.join(list, ", ");
    }

    private void extractWarContent(Project project, File outputDir, OverlaySettings settings, MavenProgressIndicator process)
      throws MavenProcessCanceledException {
      process.setText("Extracting war-overlay content for " + myArtifact);
      // Created up front, so the directory exists even when every entry is filtered out.
      outputDir.mkdirs();

      try {
        JarFile jar = new JarFile(myArtifact.getFile());
        try {
          Enumeration<JarEntry> entries = jar.entries();
          int size = jar.size();
          int i = 0;
          while (entries.hasMoreElements()) {
            // Cancellation throws before any info file is saved.
            process.checkCanceled();

            JarEntry entry = entries.nextElement();
            String name = entry.getName();
            // Directory entries lose their trailing slash, so they match the same patterns as file
            // paths.
            name = StringUtil.trimEnd(name, "/");

            process.setText2(name);
            // Progress moves forward before the include check, so filtered entries count toward
            // the fraction too.
            process.setFraction((double)i++ / size);

            if (!MavenUtil.isIncluded(name, settings.includes, settings.excludes)) continue;

            ZipUtil.extractEntry(entry, jar.getInputStream(entry), outputDir);
          }
          // Only a complete extraction is recorded, so a cancelled or failed one runs again.
          saveOverlaySettings(outputDir, settings);
        }
        finally {
          jar.close();
        }
      }
      catch (IOException e) {
        // Read errors are reported to the user rather than rethrown. No settings are saved, so the
        // overlay counts as stale next time.
        MavenUtil.showError(project, "Cannot extract content of " + myArtifact, e);
      }
    }

    private void scheduleFileRefresh() {
      // Unit tests refresh synchronously. Otherwise an asynchronous refresh is queued on the
      // application's event thread.
      if (ApplicationManager.getApplication().isUnitTestMode()) {
        VirtualFileManager.getInstance().refreshWithoutFileWatcher(false);
      }
      else {
        ApplicationManager.getApplication().invokeLater(new Runnable() {
          public void run() {
            VirtualFileManager.getInstance().refreshWithoutFileWatcher(true);
          }
        });
      }
    }

    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      // The Maven project is compared by identity, and the artifact with equals.
      return myMavenProject == ((OverlayExtractingTask)o).myMavenProject && myArtifact.equals(((OverlayExtractingTask)o).myArtifact);
    }

    public int hashCode() {
      // Agrees with equals, because identical projects and equal artifacts give the same hash.
      return 31 * myMavenProject.hashCode() + myArtifact.hashCode();
    }
  }
}

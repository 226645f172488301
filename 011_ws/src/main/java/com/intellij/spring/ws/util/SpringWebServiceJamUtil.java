/*
 * Helpers for Spring Web Services code insight. They detect endpoint classes through the JAM
 * service. They keep a per-module cache that maps each XML schema namespace URI to its schema
 * file. They also collect the XPath namespace prefixes that endpoint adapter beans declare across
 * all Spring models of a module. getSchemas stores its map in a cached value on the module, and
 * computeSchemas rebuilds it whenever the project roots, the virtual file system or an indexed
 * schema file changes. getXPathNamespacePrefixes has no cache and is recomputed on every call.
 */
package com.intellij.spring.ws.util;

import com.intellij.jam.JamService;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.CachedValue;
import com.intellij.psi.util.CachedValueProvider;
import com.intellij.psi.util.CachedValuesManager;
import com.intellij.psi.util.PsiModificationTracker;
import com.intellij.spring.SpringManager;
import com.intellij.spring.contexts.model.SpringModel;
import com.intellij.spring.model.CommonSpringBean;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.SpringModelSearchParameters;
import com.intellij.spring.model.utils.SpringCommonUtils;
import com.intellij.spring.model.utils.SpringModelSearchers;
import com.intellij.spring.model.utils.SpringPropertyUtils;
import com.intellij.spring.model.xml.beans.Prop;
import com.intellij.spring.model.xml.beans.SpringBean;
import com.intellij.spring.model.xml.beans.SpringProperty;
import com.intellij.spring.model.xml.beans.SpringPropertyDefinition;
import com.intellij.spring.ws.jam.SpringWebServiceEndpoint;
import com.intellij.spring.ws.model.ws.Namespace;
import com.intellij.spring.ws.model.ws.XpathEndpoints;
import com.intellij.util.ArrayUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.xml.index.IndexedRelevantResource;
import com.intellij.xml.index.XmlNamespaceIndex;
import com.intellij.xml.index.XsdNamespaceBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SpringWebServiceJamUtil {

  /**
   * getSchemas uses this key to store the schema map as a cached value on the module.
   */
  private static final Key<CachedValue<Map<String, VirtualFile>>> SCHEMAS_KEY = Key.create("spring ws schemas");
  private static final CachedValueProvider.Result<Map<String, VirtualFile>> EMPTY_MAP_RESULT = CachedValueProvider.Result.create(
          Collections.<String, VirtualFile>emptyMap(), PsiModificationTracker.MODIFICATION_COUNT);

  private SpringWebServiceJamUtil() {
  }

  @Nullable
  public static SpringWebServiceEndpoint getEndpoint(@NotNull PsiClass aClass) {
    return JamService.getJamService(aClass.getProject()).getJamElement(aClass, SpringWebServiceEndpoint.META);
  }

  public static boolean isEndpoint(@NotNull PsiClass aClass) {
    return getEndpoint(aClass) != null;
  }


  @NotNull
  public static Map<String, VirtualFile> getSchemas(@NotNull final Module module) {
    final Project project = module.getProject();
    final CachedValuesManager manager = CachedValuesManager.getManager(project);
    // The value is computed on first use with trackValue false. If the manager still yields null,
    // an empty map is returned, so callers never receive null.
    return ObjectUtils.notNull(manager.getCachedValue(module, SCHEMAS_KEY, () -> computeSchemas(module), false), Collections::emptyMap);
  }

  @NotNull
  private static CachedValueProvider.Result<Map<String, VirtualFile>> computeSchemas(@NotNull Module module) {
    final Map<String, VirtualFile> map = new HashMap<>();
    // The project roots and the virtual file manager are dependencies, so root or file changes
    // drop the cache. Each schema's PSI file is added below, so editing a schema also invalidates
    // the cache.
    ArrayList<Object> dependencies = new ArrayList<>();

    dependencies.add(ProjectRootManager.getInstance(module.getProject()));
    dependencies.add(VirtualFileManager.getInstance());

    final List<IndexedRelevantResource<String, XsdNamespaceBuilder>> resources =
            XmlNamespaceIndex.getAllResources(module, module.getProject(), null);

    for (final IndexedRelevantResource<String, XsdNamespaceBuilder> resource : resources) {
      final VirtualFile file = resource.getFile();
      final String namespace = resource.getValue().getNamespace();
      // Schemas that have no virtual file or only a blank namespace are left out of the map and
      // add no dependency.
      if (file != null && !StringUtil.isEmptyOrSpaces(namespace)) {
        map.put(namespace, file);

        // A schema that has no PSI file still enters the map, but its edits are not tracked as a
        // dependency.
        PsiFile psiFile = PsiManager.getInstance(module.getProject()).findFile(file);
        if (psiFile != null) {
          dependencies.add(psiFile);
        }
      }
    }
    return CachedValueProvider.Result.create(map, ArrayUtil.toObjectArray(dependencies));
  }

  /**
   * Builds a map from each namespace URI to the attribute that holds its prefix. The entries come
   * from beans of the XPath parameter endpoint adapter class or its subclasses, in every Spring
   * model of the module.
   */
  public static Map<String, GenericAttributeValue<String>> getXPathNamespacePrefixes(@NotNull final Module module) {
    final HashMap<String, GenericAttributeValue<String>> prefixes = new HashMap<String, GenericAttributeValue<String>>();
    final PsiClass xPathParamEndPointAdapter = SpringCommonUtils.findLibraryClass(module,
            "org.springframework.ws.server.endpoint.adapter.XPathParamAnnotationMethodEndpointAdapter");
    // When the adapter class is not found among the module's libraries, the result is an empty,
    // mutable map.
    if (xPathParamEndPointAdapter == null) {
      return prefixes;
    }

    // withInheritors widens the search to subclasses of the adapter class.
    final SpringModelSearchParameters.BeanClass searchParameters = SpringModelSearchParameters.byClass(xPathParamEndPointAdapter).withInheritors();

    final Set<SpringModel> models = SpringManager.getInstance(module.getProject()).getAllModels(module);
    for (SpringModel model : models) {
      final List<SpringBeanPointer> pointers = SpringModelSearchers.findBeans(model, searchParameters);
      for (SpringBeanPointer pointer : pointers) {
        final CommonSpringBean bean = pointer.getSpringBean();
        // Ordinary bean declarations supply prefixes through a namespaces property written as
        // props, where each key is a prefix and each value is a URI. A namespaces property in any
        // other form is ignored.
        if (bean instanceof SpringBean) {
          final SpringPropertyDefinition springProperty = SpringPropertyUtils.findPropertyByName(bean, "namespaces");
          if (springProperty instanceof SpringProperty) {
            for (Prop prop : ((SpringProperty)springProperty).getProps().getProps()) {
              final String prefix = prop.getKey().getStringValue();
              final String uri = prop.getStringValue();
              if (!StringUtil.isEmptyOrSpaces(prefix) && !StringUtil.isEmptyOrSpaces(uri)) {
                // The map is keyed by URI, so a URI declared twice keeps whichever prefix is
                // visited last. The stored value is the key attribute, not its text.
                prefixes.put(uri, prop.getKey());
              }
            }
          }
        } else if (bean instanceof XpathEndpoints) {
          for (Namespace namespace : ((XpathEndpoints)bean).getNamespaces()) {
            final String prefix = namespace.getPrefix().getStringValue();
            final String uri = namespace.getUri().getStringValue();
            if (!StringUtil.isEmptyOrSpaces(prefix) && !StringUtil.isEmptyOrSpaces(uri)) {
              // Stores the prefix attribute rather than its string, so each entry still refers to
              // the declaring tag.
              prefixes.put(uri, namespace.getPrefix());
            }
          }
        }
      }
    }

    return prefixes;
  }
}

/*
 * Links AspectJ path entries to the IDE's libraries and modules. hasAjRunTime checks whether a
 * module can see the AspectJ runtime. mapEntries resolves stored entries back to Library and
 * Module objects. getAspectPathCandidates walks a module's compile dependencies for libraries and
 * modules that could be added, and the two create methods turn a library or module into an entry.
 * Lookups accept only libraries with class roots and modules of Java module type, through
 * isJavaLibrary and isJavaModule.
 */
package com.intellij.lang.aspectj.util;

import com.intellij.lang.aspectj.build.config.AjPathEntries.AppLibraryEntry;
import com.intellij.lang.aspectj.build.config.AjPathEntries.Entry;
import com.intellij.lang.aspectj.build.config.AjPathEntries.LibraryEntry;
import com.intellij.lang.aspectj.build.config.AjPathEntries.ModuleEntry;
import com.intellij.lang.aspectj.build.config.AjPathEntries.ProjectLibraryEntry;
import com.intellij.openapi.module.JavaModuleType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ExportableOrderEntry;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.roots.libraries.LibraryTablesRegistrar;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LibraryUtil {
  /**
   * A class from the AspectJ runtime; if it can be found, the runtime counts as available.
   */
  private static final String RT_SIGNATURE_CLASS = "org.aspectj.lang.JoinPoint";
  /**
   * Only application-level and project-level libraries become candidates; module-level libraries
   * are skipped.
   */
  private static final Collection<String> LIB_LEVELS = ContainerUtil.newTroveSet(LibraryTablesRegistrar.APPLICATION_LEVEL,
                                                                                 LibraryTablesRegistrar.PROJECT_LEVEL);

  private LibraryUtil() {
  }

  public static boolean hasAjRunTime(@Nullable Module module) {
    if (module == null) {
      return false;
    } else {
      JavaPsiFacade facade = JavaPsiFacade.getInstance(module.getProject());

      // The scope covers the module, its dependencies and its libraries, so a runtime reached
      // through another module also counts.
      return facade.findClass(RT_SIGNATURE_CLASS, GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module)) != null;
    }
  }

  @NotNull
  public static Map<Entry, Object> mapEntries(@NotNull List<Entry> entries, @NotNull Project project) {
    if (entries.isEmpty()) {
      // The empty case returns an immutable map, while the other case returns a mutable HashMap.
      return Collections.emptyMap();
    } else {
      Map<Entry, Object> map = ContainerUtil.newHashMap();

      // Entries whose name resolves to nothing, to a library without class roots or to a non-Java
      // module are left out of the map, as are entries of any other kind.
      for (Entry entry : entries) {
        if (entry instanceof LibraryEntry) {
          LibraryTablesRegistrar registrar = LibraryTablesRegistrar.getInstance();
          // An AppLibraryEntry is looked up in the application table, and any other library entry
          // in the project table.
          LibraryTable table = entry instanceof AppLibraryEntry ? registrar.getLibraryTable() : registrar.getLibraryTable(project);

          Library library = table.getLibraryByName(entry.getName());
          if (isJavaLibrary(library)) {
            map.put(entry, library);
          }
        } else if (entry instanceof ModuleEntry) {
          ModuleManager manager = ModuleManager.getInstance(project);
          Module module = manager.findModuleByName(entry.getName());

          if (isJavaModule(module)) {
            map.put(entry, module);
          }
        }
      }
      return map;
    }
  }

  @NotNull
  public static List<Object> getAspectPathCandidates(@NotNull Module module, @NotNull Collection<Object> existing) {
    List<Object> candidates = ContainerUtil.newArrayList();
    Set<Module> visited = ContainerUtil.newHashSet();

    collectCandidates(module, existing, candidates, false, visited);
    // The module itself can come back through a cycle: if A depends on B and B depends on A, the
    // walk from B adds A as a candidate, so it is removed here.
    candidates.remove(module);
    return candidates;
  }

  private static void collectCandidates(final Module module, final Collection<Object> filter,
                                        final List<Object> candidates, final boolean exportedOnly, Set<Module> visited) {
    // Each module is walked once, which stops cycles; a module seen before can still be added as a
    // candidate by the entry that reached it.
    if (!visited.add(module)) return;

    ModuleRootManager.getInstance(module).
      orderEntries().withoutSdk().compileOnly().forEach(entry -> {
      // dependencies of dependent modules count only when exported
      if (!exportedOnly || (entry instanceof ExportableOrderEntry && ((ExportableOrderEntry) entry).isExported())) {
        Object candidate = null;

        if (entry instanceof LibraryOrderEntry && LIB_LEVELS.contains(((LibraryOrderEntry)entry).getLibraryLevel())) {
          Library dependency = ((LibraryOrderEntry)entry).getLibrary();

          if (isJavaLibrary(dependency)) {
            candidate = dependency;
          }
        } else if (entry instanceof ModuleOrderEntry) {
          Module dependency = ((ModuleOrderEntry) entry).getModule();

          if (isJavaModule(dependency)) {
            candidate = dependency;
            // The recursion runs before the dependency itself is added, so for A depending on B,
            // where B exports library L, the list reads [L, B].
            collectCandidates(dependency, filter, candidates, true, visited);
          }
        }
        // Skips items already in existing and items already collected; the list keeps first-seen
        // order.
        if (candidate != null && !filter.contains(candidate) && !candidates.contains(candidate)) {
          candidates.add(candidate);
        }
      }
      // Returning true keeps forEach going over the remaining entries.
      return true;
    });
  }

  private static boolean isJavaLibrary(@Nullable Library library) {
    return library != null && library.getUrls(OrderRootType.CLASSES).length > 0;
  }

  private static boolean isJavaModule(@Nullable Module module) {
    if (module != null) {
      ModuleType type = ModuleType.get(module);

      return type instanceof JavaModuleType;
    }
    return false;
  }



  @NotNull
  public static Entry create(@NotNull Library library) {
    final Entry entry;
    String level = library.getTable().getTableLevel();

    if (LibraryTablesRegistrar.APPLICATION_LEVEL.equals(level)) {
      entry = new AppLibraryEntry();
    } else if (LibraryTablesRegistrar.PROJECT_LEVEL.equals(level)) {
      entry = new ProjectLibraryEntry();
    } else {
      // Libraries from any other table level have no entry type and are rejected.
      throw new IllegalArgumentException("Unknown level: " + level + " (" + library + ")");
    }
    entry.setName(library.getName());
    return entry;
  }

  @NotNull
  public static Entry create(@NotNull Module module) {
    Entry entry = new ModuleEntry();

    entry.setName(module.getName());
    return entry;
  }
}

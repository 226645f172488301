/*
 * Checks that the Arquillian TestNG framework type is registered with the right group, name and
 * optional CDI dependency, and that adding it to a module attaches the container jar.
 */
package com.intellij.plugins.jboss.arquillian.library;

import com.intellij.framework.FrameworkTypeEx;
import com.intellij.framework.addSupport.FrameworkSupportInModuleProvider;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class ArquillianTestNGFrameworkTypeTest {
    @Test
    void registeredTypeAddsItsLibraryToModule(@TempDir Path dir) {
        // Finds the type through the extension point by its ID; orElseThrow fails the test if it
        // is not registered.
        FrameworkTypeEx type = FrameworkTypeEx.EP_NAME.getExtensionList().stream()
            .filter(t -> t.getId().equals(ArquillianTestNGFrameworkType.ID)).findFirst().orElseThrow();
        assertEquals("JBoss", type.getParentGroup().getPresentableName());
        assertEquals("Arquillian TestNG", type.getPresentableName());
        FrameworkSupportInModuleProvider provider = type.createProvider();
        // Only the first declared dependency is checked.
        FrameworkSupportInModuleProvider.FrameworkDependency dependency = provider.getDependenciesFrameworkIds().get(0);
        assertEquals("CDI", dependency.getFrameworkId());
        assertTrue(dependency.isOptional());
        // The module lives in the temporary directory, so the added library path can be checked
        // without touching real projects.
        Module module = new Module(new Project(dir), "m", dir);
        provider.addSupport(module);
        // Checks only the Maven-style path suffix of the jar, not the local repository root in
        // front of it.
        assertTrue(module.getLibraries().get(0).endsWith("org/jboss/arquillian/testng/arquillian-testng-container/1.9.1.Final/arquillian-testng-container-1.9.1.Final.jar"));
    }
}

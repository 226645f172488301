/*
 * Defines a framework type in the JBoss framework group that adds the Arquillian TestNG container
 * library to a module. It does this through a repository library description. The description is
 * looked up when each instance is created, and it supplies both the support provider and the
 * displayed name.
 */
package com.intellij.plugins.jboss.arquillian.library;

import com.intellij.framework.FrameworkGroup;
import com.intellij.framework.FrameworkTypeEx;
import com.intellij.framework.addSupport.FrameworkSupportInModuleProvider;
import com.intellij.jboss.core.frameworkGroup.JbossFrameworkGroup;

import icons.ArquillianIcons;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.idea.maven.utils.library.RepositoryLibraryDescription;
import org.jetbrains.idea.maven.utils.library.RepositoryLibrarySupportInModuleProvider;

public class ArquillianTestNGFrameworkType extends FrameworkTypeEx {
    /**
     * The description is found by Maven group and artifact id; createProvider and
     * getPresentableName both read this one field.
     */
    private final RepositoryLibraryDescription testngLibrary = RepositoryLibraryDescription.findDescription("org.jboss.arquillian.testng",
            "arquillian-testng-container");
    public static final String ID = "library.arquillian.testng";

    protected ArquillianTestNGFrameworkType() {
        super(ID);
    }

    @Nullable
    public FrameworkGroup<?> getParentGroup() {
        return JbossFrameworkGroup.INSTANCE;
    }

    @NotNull
    public FrameworkSupportInModuleProvider createProvider() {
        return new RepositoryLibrarySupportInModuleProvider(this, testngLibrary) {
            // Declares the framework with id CDI as an optional dependency, not a required one.
            public List<FrameworkSupportInModuleProvider.FrameworkDependency> getDependenciesFrameworkIds() {
            return Collections.singletonList(FrameworkSupportInModuleProvider.FrameworkDependency.optional("CDI"));
        }
        };
    }

    @NotNull
    public String getPresentableName() {
        // The shown name comes from the library description rather than a fixed string.
        return testngLibrary.getDisplayName();
    }

    @NotNull
    public Icon getIcon() {
        return ArquillianIcons.Arquillian;
    }
}

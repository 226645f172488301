/*
 * Builds a module support provider for the Spring Web Services support library, found by group and
 * artifact id among the Maven repository library descriptions; each call creates a new provider.
 */
package com.intellij.spring.ws.actions.generate.patterns.transport;

import org.jetbrains.idea.maven.utils.library.RepositoryLibraryDescription;
import org.jetbrains.idea.maven.utils.library.RepositoryLibrarySupportInModuleProvider;

public class EmailTransportFrameworkSupportProvider {
    public static RepositoryLibrarySupportInModuleProvider getInstance() {
        return new RepositoryLibrarySupportInModuleProvider(null, RepositoryLibraryDescription.findDescription("org.springframework.ws", "spring-ws-support"));
    }
}

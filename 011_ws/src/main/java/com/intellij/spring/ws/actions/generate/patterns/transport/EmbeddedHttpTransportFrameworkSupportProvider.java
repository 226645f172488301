package com.intellij.spring.ws.actions.generate.patterns.transport;

import org.jetbrains.idea.maven.utils.library.RepositoryLibraryDescription;
import org.jetbrains.idea.maven.utils.library.RepositoryLibrarySupportInModuleProvider;

public class EmbeddedHttpTransportFrameworkSupportProvider extends RepositoryLibrarySupportInModuleProvider {
    private EmbeddedHttpTransportFrameworkSupportProvider() {
        super(null, RepositoryLibraryDescription.findDescription("org.springframework", "spring-web"));
    }

    public static EmbeddedHttpTransportFrameworkSupportProvider getInstance() {
        return new EmbeddedHttpTransportFrameworkSupportProvider();
    }
}

package com.intellij.spring.ws.actions.generate.patterns.transport;

import org.jetbrains.idea.maven.utils.library.RepositoryLibraryDescription;
import org.jetbrains.idea.maven.utils.library.RepositoryLibrarySupportInModuleProvider;

public class JmsTransportFrameworkSupportProvider extends RepositoryLibrarySupportInModuleProvider {
    private JmsTransportFrameworkSupportProvider() {
        super(null, RepositoryLibraryDescription.findDescription("org.springframework", "spring-jms"));
    }

    public static JmsTransportFrameworkSupportProvider getInstance() {
        return new JmsTransportFrameworkSupportProvider();
    }
}

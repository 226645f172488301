package com.intellij.spring.ws.actions.generate.patterns.transport;

import org.jetbrains.idea.maven.utils.library.RepositoryLibraryDescription;
import org.jetbrains.idea.maven.utils.library.RepositoryLibrarySupportInModuleProvider;

/**
 * Adds the library holding the transport's classes (org.springframework:spring-jms, registered in plugin.xml) to the module.
 */
public class JmsTransportFrameworkSupportProvider extends RepositoryLibrarySupportInModuleProvider {
    private static final JmsTransportFrameworkSupportProvider INSTANCE = new JmsTransportFrameworkSupportProvider();

    private JmsTransportFrameworkSupportProvider() {
        super(null, RepositoryLibraryDescription.findDescription("org.springframework", "spring-jms"));
    }

    public static JmsTransportFrameworkSupportProvider getInstance() {
        return INSTANCE;
    }
}

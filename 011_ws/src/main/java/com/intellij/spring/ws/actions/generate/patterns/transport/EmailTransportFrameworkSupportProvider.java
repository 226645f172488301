package com.intellij.spring.ws.actions.generate.patterns.transport;

import org.jetbrains.idea.maven.utils.library.RepositoryLibraryDescription;
import org.jetbrains.idea.maven.utils.library.RepositoryLibrarySupportInModuleProvider;

public class EmailTransportFrameworkSupportProvider extends RepositoryLibrarySupportInModuleProvider {
    private EmailTransportFrameworkSupportProvider() {
        super(null, RepositoryLibraryDescription.findDescription("org.springframework.ws", "spring-ws-support"));
    }

    public static EmailTransportFrameworkSupportProvider getInstance() {
        return new EmailTransportFrameworkSupportProvider();
    }
}

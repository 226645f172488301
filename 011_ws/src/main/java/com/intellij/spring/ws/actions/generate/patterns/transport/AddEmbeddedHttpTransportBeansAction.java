/*
 * Action that adds embedded HTTP transport beans: it passes the embedded HTTP support provider to
 * the shared base class and supplies the HTTP server factory bean class name and icon that the
 * base class asks for.
 */
package com.intellij.spring.ws.actions.generate.patterns.transport;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public class AddEmbeddedHttpTransportBeansAction extends BasicDelegateFrameworkIntegrationAction {

    public AddEmbeddedHttpTransportBeansAction() {
        super(EmbeddedHttpTransportFrameworkSupportProvider.getInstance());
    }

    @Override
    protected String[] getBeansClassNames() {
        return new String[]{"org.springframework.remoting.support.SimpleHttpServerFactoryBean"};
    }

    @Nullable
    @Override
    protected Icon getIcon() {
        return AllIcons.Nodes.Jsf.ManagedBean;
    }
}

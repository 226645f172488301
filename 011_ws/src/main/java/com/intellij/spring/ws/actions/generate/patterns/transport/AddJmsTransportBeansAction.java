/*
 * Action that adds JMS transport beans: it passes the JMS support provider to the shared base
 * class and supplies the JMS listening container class name and icon that the base class asks for.
 */
package com.intellij.spring.ws.actions.generate.patterns.transport;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public class AddJmsTransportBeansAction extends BasicDelegateFrameworkIntegrationAction {

    public AddJmsTransportBeansAction() {
        super(JmsTransportFrameworkSupportProvider.getInstance());
    }

    @Override
    protected String[] getBeansClassNames() {
        return new String[]{"org.springframework.jms.listener.AbstractJmsListeningContainer"};
    }

    @Nullable
    @Override
    protected Icon getIcon() {
        return AllIcons.Nodes.Jsf.ManagedBean;
    }
}

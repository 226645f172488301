/*
 * Action that adds email transport beans: it passes the email transport support provider to the
 * shared base class and supplies the mail receiver class name and icon that the base class asks
 * for.
 */
package com.intellij.spring.ws.actions.generate.patterns.transport;

import com.intellij.icons.AllIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public class AddEmailTransportBeansAction extends BasicDelegateFrameworkIntegrationAction {

    public AddEmailTransportBeansAction() {
        super(EmailTransportFrameworkSupportProvider.getInstance());
    }

    @Override
    protected String[] getBeansClassNames() {
        // The single class name the base class receives through this override for the email
        // transport.
        return new String[]{"org.springframework.ws.transport.mail.MailMessageReceiver"};
    }

    @Nullable
    @Override
    protected Icon getIcon() {
        return AllIcons.Nodes.Jsf.ManagedBean;
    }
}

/*
 * Base editor action that first adds a framework library to the module of the current Spring beans
 * XML file. It then appends a bean tag for each class from getBeansClassNames that the file does
 * not yet declare. Subclasses supply the class names and the icon, and update only sets the icon.
 */
package com.intellij.spring.ws.actions.generate.patterns.transport;

import com.intellij.framework.addSupport.FrameworkSupportInModuleProvider;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.spring.model.xml.beans.Beans;
import com.intellij.util.xml.DomManager;

import javax.swing.Icon;

import org.jetbrains.annotations.Nullable;

public abstract class BasicDelegateFrameworkIntegrationAction extends AnAction {
    /**
     * Library support that is added to the file's module on every run, before any bean is checked.
     */
    private final FrameworkSupportInModuleProvider myProvider;

    protected BasicDelegateFrameworkIntegrationAction(FrameworkSupportInModuleProvider provider) {
        myProvider = provider;
    }

    protected abstract String[] getBeansClassNames();

    @Nullable
    protected abstract Icon getIcon();

    @Override
    public void update(AnActionEvent e) {
        e.getPresentation().setIcon(getIcon());
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        XmlFile file = (XmlFile)e.getData(CommonDataKeys.PSI_FILE);
        myProvider.addSupport(ModuleUtilCore.findModuleForPsiElement(file));
        Beans beans = DomManager.getDomManager(file.getProject()).getFileElement(file, Beans.class).getRootElement();
        XmlTag root = beans.getXmlTag();
        for (String className : getBeansClassNames()) {
            // A class counts as present when a bean names it exactly or its resolved class
            // inherits from it, so a second run adds nothing.
            if (beans.getBeans().stream().noneMatch(bean -> className.equals(bean.getClazz().getStringValue())
                                                            || InheritanceUtil.isInheritor(bean.getClazz().getValue(), className))) {
                // Each new tag reuses the root's namespace and is appended at the end of the root
                // element, one per missing class.
                XmlTag bean = root.createChildTag("bean", root.getNamespace(), null, false);
                bean.setAttribute("class", className);
                root.addSubTag(bean, false);
            }
        }
    }
}

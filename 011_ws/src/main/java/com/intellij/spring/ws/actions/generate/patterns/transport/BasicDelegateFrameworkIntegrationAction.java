package com.intellij.spring.ws.actions.generate.patterns.transport;

import com.intellij.framework.addSupport.FrameworkSupportInModuleProvider;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.InheritanceUtil;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.spring.model.xml.beans.Beans;
import com.intellij.spring.model.xml.beans.SpringBean;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BasicDelegateFrameworkIntegrationAction extends AnAction {
    private final FrameworkSupportInModuleProvider myProvider;

    protected BasicDelegateFrameworkIntegrationAction(@NotNull FrameworkSupportInModuleProvider provider) {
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
        PsiFile file = e.getData(CommonDataKeys.PSI_FILE);
        if (!(file instanceof XmlFile)) {
            return;
        }
        Module module = ModuleUtilCore.findModuleForPsiElement(file);
        DomFileElement<Beans> fileElement = DomManager.getDomManager(file.getProject()).getFileElement((XmlFile)file, Beans.class);
        if (module == null || fileElement == null) {
            return;
        }
        myProvider.addSupport(module);
        Beans beans = fileElement.getRootElement();
        for (String className : getBeansClassNames()) {
            if (!isDefined(beans, className)) {
                XmlTag root = beans.getXmlTag();
                XmlTag bean = root.createChildTag("bean", root.getNamespace(), null, false);
                bean.setAttribute("class", className);
                root.addSubTag(bean, false);
            }
        }
    }

    private static boolean isDefined(Beans beans, String className) {
        for (SpringBean bean : beans.getBeans()) {
            if (className.equals(bean.getClazz().getStringValue()) || InheritanceUtil.isInheritor(bean.getClazz().getValue(), className)) {
                return true;
            }
        }
        return false;
    }
}

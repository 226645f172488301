package com.intellij.spring.ws.model.oxm;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

public interface ClassToBeBound extends SpringWebServiceOxmDomElement {
    @NotNull
    GenericAttributeValue<PsiClass> getName();
}

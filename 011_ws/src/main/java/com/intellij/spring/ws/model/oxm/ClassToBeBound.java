/*
 * DOM element whose name attribute resolves to the Java class to be bound.
 */
package com.intellij.spring.ws.model.oxm;

import com.intellij.psi.PsiClass;
import com.intellij.util.xml.GenericAttributeValue;

public interface ClassToBeBound extends SpringWebServiceOxmDomElement {
    GenericAttributeValue<PsiClass> getName();
}

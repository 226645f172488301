package com.intellij.spring.ws.model.ws;

import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;

public interface Namespace extends SpringWebServiceDomElement {
    @NotNull
    GenericAttributeValue<String> getPrefix();

    @NotNull
    GenericAttributeValue<String> getUri();
}

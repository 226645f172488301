package com.intellij.spring.ws.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.annotations.JamPsiConnector;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamClassMeta;
import com.intellij.psi.PsiClass;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public abstract class SpringWebServiceEndpoint implements JamElement {
    @NonNls public static final String ENDPOINT_ANNOTATION = "org.springframework.ws.server.endpoint.annotation.Endpoint";

    public static final JamClassMeta<SpringWebServiceEndpoint> META =
            new JamClassMeta<>(SpringWebServiceEndpoint.class).addAnnotation(new JamAnnotationMeta(ENDPOINT_ANNOTATION));

    @NotNull
    @JamPsiConnector
    public abstract PsiClass getPsiElement();
}

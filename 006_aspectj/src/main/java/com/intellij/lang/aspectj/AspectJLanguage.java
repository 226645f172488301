/*
 * Declares the one language object, named AspectJ, reached through INSTANCE; the private
 * constructor prevents other instances.
 */
package com.intellij.lang.aspectj;

import com.intellij.lang.Language;

public class AspectJLanguage extends Language {
    public static final AspectJLanguage INSTANCE = new AspectJLanguage();

    private AspectJLanguage() {
        super("AspectJ");
    }
}

/*
 * Marks a class persisted as AjcSettings in aspectj.xml; it has no fields.
 */
package com.intellij.lang.aspectj.build.config;

import com.intellij.openapi.components.*;

@State(name = "AjcSettings", storages = @Storage("aspectj.xml"))
public class AjIdeaCompilerSettings {
}

package com.intellij.lang.aspectj.build.config;

import com.intellij.openapi.components.*;

/**
 * The AspectJ compiler settings of a project, kept in the project's config folder.
 */
@State(name = "AjcSettings", storages = @Storage("aspectj.xml"))
public class AjIdeaCompilerSettings {
}

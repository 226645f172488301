/*
 * Implements the Java file for AspectJ sources, built with the AspectJ FILE element type; toString
 * prefixes the file name with PsiAspectJFile.
 */
package com.intellij.lang.aspectj.psi.impl;

import com.intellij.lang.aspectj.parsing.AspectJElementType;
import com.intellij.lang.aspectj.psi.PsiAspectJFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.impl.source.PsiJavaFileBaseImpl;

public class PsiAspectJFileImpl extends PsiJavaFileBaseImpl implements PsiAspectJFile {
    public PsiAspectJFileImpl(FileViewProvider viewProvider) {
        super(AspectJElementType.FILE, viewProvider);
    }

    @Override
    public String toString() {
        return "PsiAspectJFile:" + getName();
    }
}

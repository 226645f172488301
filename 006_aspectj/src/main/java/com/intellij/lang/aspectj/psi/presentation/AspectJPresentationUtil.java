/*
 * Supplies the icon for an aspect, which is a blank 16-pixel icon whatever the aspect or flags.
 */
package com.intellij.lang.aspectj.psi.presentation;

import com.intellij.lang.aspectj.psi.PsiAspect;
import com.intellij.util.ui.EmptyIcon;

import javax.swing.Icon;

public class AspectJPresentationUtil {
    public static Icon getAspectIcon(PsiAspect aspect, int flags) {
        return EmptyIcon.ICON_16;
    }
}

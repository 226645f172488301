// Stand-in for the host IDE's PSI: a navigation target backed by PSI.
package com.intellij.psi;

import com.intellij.pom.PomTarget;

public interface PsiTarget extends PomTarget {
}

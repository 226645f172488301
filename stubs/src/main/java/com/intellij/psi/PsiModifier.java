// Stand-in for the host IDE's Java modifier names.
package com.intellij.psi;

public interface PsiModifier {
  String ABSTRACT = "abstract";
}

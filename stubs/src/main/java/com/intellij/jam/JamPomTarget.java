// Stand-in for the host IDE's JAM: a navigation target for one attribute value of a JAM element.
package com.intellij.jam;

import com.intellij.psi.PsiTarget;

public class JamPomTarget implements PsiTarget {
  public JamPomTarget(JamElement element, JamStringAttributeElement<?> attributeElement) {
  }
}

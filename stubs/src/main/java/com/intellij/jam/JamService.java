// Stand-in for the host IDE's JAM service: the element that the first matching meta gives.
package com.intellij.jam;

import com.intellij.jam.reflect.JamMemberMeta;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiModifierListOwner;

public class JamService {
  public static JamService getJamService(Project project) {
    return project.getService(JamService.class, p -> new JamService());
  }

  @SafeVarargs
  @SuppressWarnings("unchecked")
  public final <T extends JamElement> T getJamElement(PsiElement element, JamMemberMeta<?, ? extends T>... metas) {
    if (!(element instanceof PsiModifierListOwner)) return null;
    for (JamMemberMeta<?, ? extends T> meta : metas) {
      T jamElement = ((JamMemberMeta<PsiModifierListOwner, ? extends T>)meta).getJamElement((PsiModifierListOwner)element);
      if (jamElement != null) return jamElement;
    }
    return null;
  }
}

// Stand-in for the host IDE's JAM: attributes whose values are class literals.
package com.intellij.jam.reflect;

import com.intellij.jam.JamClassAttributeElement;
import com.intellij.psi.PsiAnnotation;

import java.util.List;
import java.util.stream.Collectors;

public class JamClassAttributeMeta {
  public static class Collection extends JamAttributeMeta<List<JamClassAttributeElement>> {
    public Collection(String attributeName) {
      super(attributeName);
    }

    @Override
    public List<JamClassAttributeElement> getJam(PsiAnnotation annotation) {
      return getValues(annotation).stream().map(v -> new JamClassAttributeElement(v.getClassValue())).collect(Collectors.toList());
    }
  }
}

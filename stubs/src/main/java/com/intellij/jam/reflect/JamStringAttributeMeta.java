// Stand-in for the host IDE's JAM: attributes whose values are strings.
package com.intellij.jam.reflect;

import com.intellij.jam.JamStringAttributeElement;
import com.intellij.psi.PsiAnnotation;

import java.util.List;
import java.util.stream.Collectors;

public class JamStringAttributeMeta {
  public static class Collection<T> extends JamAttributeMeta<List<JamStringAttributeElement<T>>> {
    public Collection(String attributeName) {
      super(attributeName);
    }

    @Override
    public List<JamStringAttributeElement<T>> getJam(PsiAnnotation annotation) {
      return getValues(annotation).stream().map(v -> new JamStringAttributeElement<T>(v, v.getStringValue())).collect(Collectors.toList());
    }
  }
}

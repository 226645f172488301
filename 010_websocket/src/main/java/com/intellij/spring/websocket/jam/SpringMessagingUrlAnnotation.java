/*
 * Abstract JAM model of an annotation on a PSI member whose "value" attribute holds a collection
 * of URL strings. Subclasses supply the annotation meta and the annotated member, and both URL
 * reading and navigation resolve that meta against the member.
 */
package com.intellij.spring.websocket.jam;

import com.intellij.jam.JamElement;
import com.intellij.jam.JamPomTarget;
import com.intellij.jam.JamStringAttributeElement;
import com.intellij.jam.annotations.JamPsiConnector;
import com.intellij.jam.reflect.JamAnnotationMeta;
import com.intellij.jam.reflect.JamAttributeMeta;
import com.intellij.jam.reflect.JamStringAttributeMeta;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiMember;
import com.intellij.psi.PsiTarget;
import com.intellij.util.Function;
import com.intellij.util.NullableFunction;

import java.util.List;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings({"AbstractClassNeverImplemented"})
public abstract class SpringMessagingUrlAnnotation<T extends PsiMember> implements JamElement {

  // Reads "value" as a string collection, so each entry of an array value becomes its own
  // attribute element.
  protected static final JamStringAttributeMeta.Collection<String> URLS_META = JamAttributeMeta.collectionString("value");
  private final Function<JamStringAttributeElement<String>, PsiTarget> myMapping =
    (NullableFunction<JamStringAttributeElement<String>, PsiTarget>)url -> url.getValue() == null ? null : new JamPomTarget(this, url);

  @NotNull
  public List<JamStringAttributeElement<String>> getUrls() {
    // Returns one element per string in the annotation's "value" attribute, in source order.
    return getAnnotationMeta().getAttribute(getPsiElement(), URLS_META);
  }

  @NotNull
  protected abstract JamAnnotationMeta getAnnotationMeta();

  @JamPsiConnector
  @NotNull
  public abstract T getPsiElement();

  public PsiElement getNavigationElement() {
    // Navigates to the annotation itself rather than to the annotated member.
    return getAnnotationMeta().getAnnotationRef(getPsiElement()).getPsiElement();
  }
}

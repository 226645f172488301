/*
 * Pairs a URL string with the PSI element it came from. It can be built from an element and a URL,
 * from a JAM string attribute, or from an XML attribute value.
 */
package com.intellij.spring.websocket.model.messaging;

import com.intellij.jam.JamStringAttributeElement;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.xml.GenericAttributeValue;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UrlPointer {
  @Nullable private final PsiElement myElement;
  /**
   * Never null; a missing value becomes an empty string.
   */
  @NotNull private final String myUrl;

  public UrlPointer(@Nullable PsiElement element, @NotNull String url) {
    myElement = element;
    myUrl = url;
  }

  /**
   * A null attribute string becomes "".
   */
  public UrlPointer(@NotNull JamStringAttributeElement<String> attributeElement) {
    this(attributeElement.getPsiElement(), StringUtil.notNullize(attributeElement.getStringValue()));
  }

  @NotNull
  public static UrlPointer create(@NotNull GenericAttributeValue<String> attributeValue, boolean trimTrailingSlash) {
    String url = StringUtil.notNullize(attributeValue.getStringValue());
    return new UrlPointer(attributeValue.getXmlAttributeValue(), trimTrailingSlash ? StringUtil.trimEnd(url, "/") : url);
  }

  @Nullable
  public PsiElement getPsiElement() {
    return myElement;
  }

  @NotNull
  public String getUrl() {
    return myUrl;
  }
}

// Stand-in for the host IDE's DOM binding: a DOM interface over a tag; getFooBar() of GenericAttributeValue reads attribute foo-bar.
package com.intellij.util.xml.impl;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.util.xml.GenericAttributeValue;
import org.w3c.dom.Element;

import java.lang.reflect.Proxy;

public class DomProxies {
  public static String xmlName(String javaName) {
    return javaName.replaceAll("([a-z0-9])([A-Z])", "$1-$2").toLowerCase();
  }

  public static <T> T create(Class<T> domClass, Element tag, PsiFile file) {
    return domClass.cast(Proxy.newProxyInstance(domClass.getClassLoader(), new Class<?>[]{domClass}, (proxy, method, args) -> {
      if (method.getName().startsWith("get") && method.getReturnType() == GenericAttributeValue.class) {
        return attribute(tag, xmlName(method.getName().substring(3)), file);
      }
      if (method.getName().equals("toString")) return "<" + tag.getTagName() + ">";
      if (method.getName().equals("hashCode")) return System.identityHashCode(proxy);
      if (method.getName().equals("equals")) return proxy == args[0];
      throw new UnsupportedOperationException(method.toString());
    }));
  }

  private static GenericAttributeValue<String> attribute(Element tag, String name, PsiFile file) {
    String value = tag.hasAttribute(name) ? tag.getAttribute(name) : null;
    XmlAttributeValue element = value == null ? null : new XmlAttributeValue() {
      @Override
      public String getValue() {
        return value;
      }

      @Override
      public Project getProject() {
        return file.getProject();
      }

      @Override
      public PsiElement getParent() {
        return file;
      }

      @Override
      public PsiFile getContainingFile() {
        return file;
      }

      @Override
      public String getText() {
        return name + "=\"" + value + "\"";
      }

      @Override
      public int getTextOffset() {
        return Math.max(0, file.getText().indexOf(getText()));
      }
    };
    return new GenericAttributeValue<>() {
      @Override
      public String getStringValue() {
        return value;
      }

      @Override
      public String getValue() {
        return value;
      }

      @Override
      public XmlAttributeValue getXmlAttributeValue() {
        return element;
      }
    };
  }
}

// Stand-in for the host IDE's DOM: what every DOM element does, read from its XML tag by the names of its getters.
package com.intellij.util.xml.impl;

import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DomInvocationHandler implements InvocationHandler {
  private final Class<?> myType;
  private final Type myGenericType;
  private final XmlTag myTag;
  private final String myAttributeName;
  private final DomElement myParent;

  private DomInvocationHandler(Class<?> type, Type genericType, XmlTag tag, String attributeName, DomElement parent) {
    myType = type;
    myGenericType = genericType;
    myTag = tag;
    myAttributeName = attributeName;
    myParent = parent;
  }

  public static <T> T createElement(Class<T> type, Type genericType, XmlTag tag, String attributeName, DomElement parent) {
    DomInvocationHandler handler = new DomInvocationHandler(type, genericType, tag, attributeName, parent);
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
  }

  public static DomInvocationHandler getHandler(Object element) {
    return element != null && Proxy.isProxyClass(element.getClass()) && Proxy.getInvocationHandler(element) instanceof DomInvocationHandler
           ? (DomInvocationHandler)Proxy.getInvocationHandler(element) : null;
  }

  public static String xmlName(String camelCase) {
    return camelCase.replaceAll("([a-z0-9])([A-Z])", "$1-$2").toLowerCase();
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    if (method.isDefault()) return InvocationHandler.invokeDefault(proxy, method, args);
    String name = method.getName();
    switch (name) {
      case "equals": return equals(getHandler(args[0]));
      case "hashCode": return hashCode();
      case "toString": return myType.getSimpleName() + ":" + (myAttributeName != null ? myAttributeName : myTag);
      case "getXmlTag":
      case "getXmlElement": return myTag;
      case "getParent": return myParent;
      case "getStringValue": return getStringValue();
      case "getValue": return getValue();
      case "getXmlAttributeValue": return getStringValue() == null ? null : new XmlAttributeValue(myTag, myAttributeName);
    }
    if (!name.startsWith("get") || method.getParameterCount() > 0) throw new UnsupportedOperationException(method.toString());
    Attribute attribute = method.getAnnotation(Attribute.class);
    String xmlName = attribute != null ? attribute.value() : xmlName(name.substring(3));
    Class<?> type = method.getReturnType();
    if (List.class.isAssignableFrom(type)) {
      Type elementType = ((ParameterizedType)method.getGenericReturnType()).getActualTypeArguments()[0];
      String tagName = xmlName.endsWith("ies") ? xmlName.substring(0, xmlName.length() - 3) + "y" : xmlName.substring(0, xmlName.length() - 1);
      List<Object> children = new ArrayList<>();
      for (XmlTag child : myTag == null ? new XmlTag[0] : myTag.findSubTags(tagName)) {
        children.add(createElement(rawType(elementType), elementType, child, null, (DomElement)proxy));
      }
      return children;
    }
    if (GenericAttributeValue.class.isAssignableFrom(type)) {
      return createElement(type, method.getGenericReturnType(), myTag, xmlName, (DomElement)proxy);
    }
    XmlTag child = myTag == null ? null : myTag.findFirstSubTag(xmlName);
    return createElement(type, method.getGenericReturnType(), child, null, (DomElement)proxy);
  }

  private String getStringValue() {
    if (myTag == null) return null;
    return myAttributeName != null ? myTag.getAttributeValue(myAttributeName) : myTag.getText();
  }

  private Object getValue() {
    Type valueType = ((ParameterizedType)myGenericType).getActualTypeArguments()[0];
    if (valueType == String.class) return getStringValue();
    throw new UnsupportedOperationException("no converter to " + valueType);
  }

  private static Class<?> rawType(Type type) {
    return (Class<?>)(type instanceof ParameterizedType ? ((ParameterizedType)type).getRawType() : type);
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof DomInvocationHandler)) return false;
    DomInvocationHandler handler = (DomInvocationHandler)o;
    return handler == this || myTag != null && handler.myTag == myTag && handler.myType == myType
                              && Objects.equals(handler.myAttributeName, myAttributeName);
  }

  @Override
  public int hashCode() {
    return myTag == null ? System.identityHashCode(this) : Objects.hash(System.identityHashCode(myTag), myAttributeName);
  }
}

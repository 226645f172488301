// Stand-in for the host IDE's DOM: what every DOM element does, read from its XML tag by the names of its getters.
package com.intellij.util.xml.impl;

import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import net.bytebuddy.ByteBuddy;
import net.bytebuddy.description.modifier.Visibility;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

public class DomInvocationHandler implements InvocationHandler {
  private static final String HANDLER_FIELD = "domHandler";
  private static final Map<Class<?>, Class<?>> ourImplementations = new ConcurrentHashMap<>();
  private final Class<?> myType;
  private final Method myGetter;
  private final XmlTag myTag;
  private final String myAttributeName;
  private final DomElement myParent;

  private DomInvocationHandler(Class<?> type, Method getter, XmlTag tag, String attributeName, DomElement parent) {
    myType = type;
    myGetter = getter;
    myTag = tag;
    myAttributeName = attributeName;
    myParent = parent;
  }

  /**
   * Each call builds a new element, so one getter called twice gives two distinct objects that are
   * equal by tag, type and attribute name; the IDE's DOM hands back the same cached element.
   */
  public static <T> T createElement(Class<T> type, Method getter, XmlTag tag, String attributeName, DomElement parent) {
    DomInvocationHandler handler = new DomInvocationHandler(type, getter, tag, attributeName, parent);
    if (type.isInterface()) return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
    Class<?> implementation = ourImplementations.computeIfAbsent(type, c -> new ByteBuddy().subclass(c)
      .defineField(HANDLER_FIELD, InvocationHandler.class, Visibility.PUBLIC)
      .method(ElementMatchers.isAbstract())
      .intercept(InvocationHandlerAdapter.toField(HANDLER_FIELD))
      .make().load(c.getClassLoader(), ClassLoadingStrategy.Default.WRAPPER).getLoaded());
    try {
      Object element = implementation.getConstructor().newInstance();
      implementation.getField(HANDLER_FIELD).set(element, handler);
      return type.cast(element);
    }
    catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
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
      // For an attribute value, both methods give the owning tag here, while in the IDE
      // getXmlElement gives the attribute itself.
      case "getXmlTag":
      case "getXmlElement": return myTag;
      case "getParent": return myParent;
      case "getStringValue": return getStringValue();
      case "getValue": return getValue((DomElement)proxy);
      case "getXmlAttributeValue": return getStringValue() == null ? null : new XmlAttributeValue(myTag, myAttributeName);
    }
    // Only no-argument getters are answered, and any other method throws, while the IDE's DOM also
    // serves setters and add methods.
    if (!name.startsWith("get") || method.getParameterCount() > 0) throw new UnsupportedOperationException(method.toString());
    Attribute attribute = method.getAnnotation(Attribute.class);
    String xmlName = attribute != null ? attribute.value() : xmlName(name.substring(3));
    Class<?> type = method.getReturnType();
    if (List.class.isAssignableFrom(type)) {
      Type elementType = ((ParameterizedType)method.getGenericReturnType()).getActualTypeArguments()[0];
      String tagName = xmlName.endsWith("ies") ? xmlName.substring(0, xmlName.length() - 3) + "y" : xmlName.substring(0, xmlName.length() - 1);
      List<Object> children = new ArrayList<>();
      for (XmlTag child : myTag == null ? new XmlTag[0] : myTag.findSubTags(tagName)) {
        children.add(createElement((Class<?>)elementType, null, child, null, (DomElement)proxy));
      }
      return children;
    }
    if (GenericAttributeValue.class.isAssignableFrom(type)) return createElement(type, method, myTag, xmlName, (DomElement)proxy);
    return createElement(type, method, myTag == null ? null : myTag.findFirstSubTag(xmlName), null, (DomElement)proxy);
  }

  private String getStringValue() {
    if (myTag == null) return null;
    return myAttributeName != null ? myTag.getAttributeValue(myAttributeName) : myTag.getText();
  }

  private Object getValue(DomElement element) throws ReflectiveOperationException {
    String text = getStringValue();
    Convert convert = myGetter == null ? null : myGetter.getAnnotation(Convert.class);
    if (convert != null) return convert.value().getDeclaredConstructor().newInstance().fromString(text, new ConvertContext(element));
    // Without @Convert, only String and PsiClass values are converted and any other type throws,
    // while the IDE has built-in converters for types such as numbers, booleans and enums.
    Type valueType = myGetter == null ? String.class : ((ParameterizedType)myGetter.getGenericReturnType()).getActualTypeArguments()[0];
    if (valueType == String.class) return text;
    if (valueType == PsiClass.class) {
      return text == null ? null : JavaPsiFacade.getInstance(myTag.getProject())
        .findClass(text.trim(), GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(ModuleUtilCore.findModuleForPsiElement(myTag)));
    }
    throw new UnsupportedOperationException("no converter to " + valueType);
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

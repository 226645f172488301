package com.intellij.spring.ws;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiClass;
import com.intellij.spring.SpringManager;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.xml.BeanType;
import com.intellij.spring.ws.actions.generate.patterns.transport.AddJmsTransportBeansAction;
import com.intellij.spring.ws.model.oxm.Jaxb1Marshaller;
import com.intellij.spring.ws.model.ws.MarshallingEndpoints;
import com.intellij.spring.ws.util.SpringWebServiceJamUtil;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class SpringWsTest {
  private static final String ADAPTER = "org.springframework.ws.server.endpoint.adapter.XPathParamAnnotationMethodEndpointAdapter";
  @TempDir Path myDir;
  private Project myProject;
  private Module myModule;

  @BeforeEach
  void setUp() throws IOException {
    myProject = new Project(myDir);
    write(ADAPTER.replace('.', '/') + ".java", "package org.springframework.ws.server.endpoint.adapter; public class XPathParamAnnotationMethodEndpointAdapter {}");
    write("shop/Api.java", "package shop; @org.springframework.ws.server.endpoint.annotation.Endpoint public class Api extends " + ADAPTER + " {}");
    write("ctx.xml", """
      <beans xmlns="http://www.springframework.org/schema/beans" xmlns:oxm="http://www.springframework.org/schema/oxm"
             xmlns:sws="http://www.springframework.org/schema/web-services">
        <bean class="shop.Api">
          <property name="namespaces"><props><prop key="o">urn:orders</prop><prop key=" ">urn:blank</prop></props></property>
        </bean>
        <oxm:jaxb2-marshaller id="j2"/>
        <oxm:jaxb1-marshaller context-path="old"><oxm:class-to-be-bound name="shop.Api"/></oxm:jaxb1-marshaller>
        <oxm:jibx-marshaller/>
        <oxm:xmlbeans-marshaller/>
        <sws:marshalling-endpoints marshaller="j2"/>
        <sws:xpath-endpoints><sws:namespace prefix="c" uri="urn:customers"/></sws:xpath-endpoints>
      </beans>""");
    write("orders.xsd", "<schema targetNamespace='urn:orders'/>");
    myModule = Module.fromDirectory(myProject, myDir);
  }

  private void write(String path, String text) throws IOException {
    Files.createDirectories(myDir.resolve(path).getParent());
    Files.writeString(myDir.resolve(path), text);
  }

  private List<SpringBeanPointer> beans() {
    return SpringManager.getInstance(myProject).getCombinedModel(myModule).getAllCommonBeans();
  }

  @Test
  void customNamespaceTagsBecomeTypedBeans() {
    List<String> types = beans().stream().skip(1).map(bean -> bean.getSpringBean().getClass().getAnnotation(BeanType.class).value()).distinct().toList();
    assertEquals(6, types.size());
    assertEquals("org.springframework.oxm.jaxb.Jaxb1Marshaller", types.get(1));
    Jaxb1Marshaller jaxb1 = (Jaxb1Marshaller)beans().get(2).getSpringBean();
    assertEquals("old", jaxb1.getContextPath().getStringValue());
    assertEquals("shop.Api", jaxb1.getClassToBeBounds().get(0).getName().getValue().getQualifiedName());
    assertEquals("j2", ((MarshallingEndpoints)beans().get(5).getSpringBean()).getMarshaller().getValue().getName());
  }

  @Test
  void transportActionAddsMissingBeanOnce() throws IOException {
    AnActionEvent event = new AnActionEvent(myProject, new Presentation(), Map.of(CommonDataKeys.PSI_FILE, beans().get(0).getPsiElement().getContainingFile()));
    AddJmsTransportBeansAction action = new AddJmsTransportBeansAction();
    action.update(event);
    assertNotNull(event.getPresentation().getIcon());
    action.actionPerformed(event);
    action.actionPerformed(event);
    assertEquals(2, Files.readString(myDir.resolve("ctx.xml")).split("org.springframework.jms.listener.AbstractJmsListeningContainer").length);
    assertTrue(myModule.getLibraries().get(0).endsWith("spring-jms-4.3.30.RELEASE.jar"));
  }

  @Test
  void endpoints() {
    PsiClass api = beans().get(0).getBeanClass();
    assertTrue(SpringWebServiceJamUtil.isEndpoint(api));
    assertNull(SpringWebServiceJamUtil.getEndpoint(api.getSuperTypes()[0].resolve()));
  }

  @Test
  void schemasCachedUntilFileChanges() throws IOException {
    Map<String, VirtualFile> schemas = SpringWebServiceJamUtil.getSchemas(myModule);
    assertEquals(Map.of("urn:orders", new VirtualFile(myDir.resolve("orders.xsd"))), schemas);
    assertSame(schemas, SpringWebServiceJamUtil.getSchemas(myModule));
    write("orders.xsd", "<schema targetNamespace='urn:orders2'/>");
    myDir.resolve("orders.xsd").toFile().setLastModified(System.currentTimeMillis() + 5000);
    assertEquals(List.of("urn:orders2"), List.copyOf(SpringWebServiceJamUtil.getSchemas(myModule).keySet()));
  }

  @Test
  void xpathPrefixesSkipBlanks() {
    Map<String, String> prefixes = new HashMap<>();
    SpringWebServiceJamUtil.getXPathNamespacePrefixes(myModule).forEach((uri, prefix) -> prefixes.put(uri, prefix.getStringValue()));
    assertEquals(Map.of("urn:orders", "o", "urn:customers", "c"), prefixes);
  }
}

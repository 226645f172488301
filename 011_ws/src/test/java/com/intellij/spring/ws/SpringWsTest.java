/*
 * Tests the Spring Web Services model against a copy of the orders-ws example source: custom
 * namespace beans, the JMS transport action, endpoint detection, schema lookup and XPath namespace
 * prefixes. setUp copies the example into a fresh temporary directory before each test, so file
 * edits made by the action test do not reach other tests.
 */
package com.intellij.spring.ws;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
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

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;

class SpringWsTest {
  @TempDir Path myDir;
  private Project myProject;
  private Module myModule;

  @BeforeEach
  void setUp() throws IOException {
    FileUtil.copyDir(new File("../examples/data/011_ws/orders-ws/src"), myDir.toFile(), file -> true);
    myProject = new Project(myDir);
    myModule = Module.fromDirectory(myProject, myDir);
  }

  /**
   * Beans of the module's combined model in model order; the tests index into this list, so they
   * depend on the order of beans in the example files.
   */
  private List<SpringBeanPointer> beans() {
    return SpringManager.getInstance(myProject).getCombinedModel(myModule).getAllCommonBeans();
  }

  @Test
  void customNamespaceTagsBecomeTypedBeans() {
    // Skips the first bean and keeps each remaining BeanType value once, in first-seen order, so
    // index 1 is the second distinct type.
    List<String> types = beans().stream().skip(1).map(bean -> bean.getSpringBean().getClass().getAnnotation(BeanType.class).value()).distinct().toList();
    assertEquals(6, types.size());
    assertEquals("org.springframework.oxm.jaxb.Jaxb1Marshaller", types.get(1));
    // The third bean is expected to be the Jaxb1 marshaller; its context path and first bound
    // class are read through DOM attributes.
    Jaxb1Marshaller jaxb1 = (Jaxb1Marshaller)beans().get(2).getSpringBean();
    assertEquals("shop.ws", jaxb1.getContextPath().getStringValue());
    assertEquals("shop.ws.OrderEndpoint", jaxb1.getClassToBeBounds().get(0).getName().getValue().getQualifiedName());
    // The marshaller reference is expected to resolve to a bean named jaxb2.
    assertEquals("jaxb2", ((MarshallingEndpoints)beans().get(5).getSpringBean()).getMarshaller().getValue().getName());
  }

  @Test
  void transportActionAddsMissingBeanOnce() throws IOException {
    // The event carries the XML file holding the first bean, which is the file actionPerformed
    // edits.
    AnActionEvent event = new AnActionEvent(myProject, new Presentation(), Map.of(CommonDataKeys.PSI_FILE, beans().get(0).getPsiElement().getContainingFile()));
    AddJmsTransportBeansAction action = new AddJmsTransportBeansAction();
    action.update(event);
    assertNotNull(event.getPresentation().getIcon());
    action.actionPerformed(event);
    action.actionPerformed(event);
    // Splitting on the class name gives two parts when it occurs exactly once, so the second run
    // added no duplicate bean.
    assertEquals(2, Files.readString(myDir.resolve("META-INF/ws-context.xml")).split("AbstractJmsListeningContainer").length);
    // The first library on the module is expected to be the JMS jar added by the provider.
    assertTrue(myModule.getLibraries().get(0).endsWith("spring-jms-4.3.30.RELEASE.jar"));
  }

  @Test
  void endpoints() {
    var endpoint = beans().get(0).getBeanClass();
    assertTrue(SpringWebServiceJamUtil.isEndpoint(endpoint));
    // The resolved first supertype of the endpoint class gets no endpoint element.
    assertNull(SpringWebServiceJamUtil.getEndpoint(endpoint.getSuperTypes()[0].resolve()));
  }

  @Test
  void schemasCached() {
    Map<String, VirtualFile> schemas = SpringWebServiceJamUtil.getSchemas(myModule);
    assertEquals(Set.of("urn:orders", "urn:customers"), schemas.keySet());
    assertEquals(new VirtualFile(myDir.resolve("META-INF/orders.xsd")), schemas.get("urn:orders"));
    // A second call returns the identical map, so the result is cached per module.
    assertSame(schemas, SpringWebServiceJamUtil.getSchemas(myModule));
  }

  @Test
  void xpathPrefixesSkipBlanks() {
    var prefixes = SpringWebServiceJamUtil.getXPathNamespacePrefixes(myModule);
    assertEquals(Set.of("urn:orders", "urn:customers"), prefixes.keySet());
    // Keys are namespace URIs and values are prefix attributes, so urn:orders maps to prefix o.
    assertEquals("o", prefixes.get("urn:orders").getStringValue());
  }
}

/*
 * Tests the Spring messaging destination model and its go-to-symbol provider against small
 * generated projects. Each test writes Java sources and optional XML into a temporary directory
 * through module(). It then compares the presentation strings the model derives for one
 * destination kind, or the names the provider offers. The expected values show how mapping paths
 * combine with application, user and default prefixes.
 */
package com.intellij.spring.websocket;

import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.spring.websocket.model.messaging.SpringMessagingModel;
import com.intellij.spring.websocket.model.messaging.SpringMessagingType;
import com.intellij.spring.websocket.providers.SpringMessagingGotoSymbolProvider;
import com.intellij.util.xml.model.gotosymbol.GoToSymbolProvider;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SpringMessagingTest {
  /**
   * Prepended to every generated Java source; its package matches the src/app folder the files go
   * into, and the wildcard imports let the messaging annotations and operations resolve.
   */
  private static final String IMPORTS = "package app;\nimport org.springframework.messaging.handler.annotation.*;\n" +
                                        "import org.springframework.messaging.simp.annotation.*;\nimport org.springframework.messaging.simp.*;\n" +
                                        "import org.springframework.messaging.simp.config.MessageBrokerRegistry;\n";
  /**
   * Java broker configuration shared by two tests: two application prefixes, one of them ending in
   * a slash, and the user prefix /me.
   */
  private static final String CONFIG = "public class Config {\n void configure(MessageBrokerRegistry registry) {\n" +
                                       "  registry.setApplicationDestinationPrefixes(\"/in/\", \"/ws\");\n  registry.setUserDestinationPrefix(\"/me\");\n }\n}";

  @TempDir
  Path myDir;

  /**
   * Set by module() on each call; the go-to-symbol calls read it, so module() must run first.
   */
  private Project myProject;

  /**
   * Keys ending in .xml are written verbatim at the directory root, and other keys become
   * src/app/<key>.java with IMPORTS in front. Files are never deleted, so a later call in the same
   * test still sees the earlier files.
   */
  private Module module(boolean withLibraries, Map<String, String> files) throws Exception {
    myProject = new Project(myDir);
    Module module = new Module(myProject, "app", myDir);
    module.addSourceRoot(myDir.resolve("src"));
    Files.createDirectories(myDir.resolve("src/app"));
    for (Map.Entry<String, String> file : files.entrySet()) {
      Path path = myDir.resolve(file.getKey().endsWith(".xml") ? file.getKey() : "src/app/" + file.getKey() + ".java");
      Files.writeString(path, file.getKey().endsWith(".xml") ? file.getValue() : IMPORTS + file.getValue());
    }
    Class<?>[] libraryClasses = {org.springframework.messaging.handler.annotation.MessageMapping.class,
      org.springframework.web.socket.config.annotation.DelegatingWebSocketMessageBrokerConfiguration.class,
      org.springframework.core.SpringVersion.class, org.springframework.beans.factory.BeanFactory.class,
      org.springframework.context.ApplicationContext.class};
    // Each library is the jar or folder a listed class was loaded from; with false no library is
    // added, which is how the last test builds a module without Spring messaging.
    for (Class<?> aClass : withLibraries ? libraryClasses : new Class<?>[0]) {
      module.addLibrary(Path.of(aClass.getProtectionDomain().getCodeSource().getLocation().toURI()));
    }
    return module;
  }

  private static List<String> urls(Module module, SpringMessagingType type) {
    // Only presentation strings are compared, in the order the model returns them.
    return new SpringMessagingModel(module).getUrls(type).stream().map(v -> v.presentation).toList();
  }

  @Test
  void destinationsAndGoToSymbol() throws Exception {
    Module module = module(true, Map.of("Chat", "public class Chat {\n @MessageMapping(\"/send\") @SendTo(\"/topic/all\") String send() { return null; }\n" +
                                                 " @SubscribeMapping void list() {}\n @MessageMapping(\"/hello\") void hello() {}\n}"));
    // No Config file exists here, so the expected /app prefix is what the model uses when nothing
    // configures a prefix.
    assertEquals(List.of("/app/send", "/app/hello"), urls(module, SpringMessagingType.MESSAGE_MAPPING));
    // The @SubscribeMapping without a path yields just the prefix.
    assertEquals(List.of("/app"), urls(module, SpringMessagingType.SUBSCRIBE_MAPPING));
    // hello has no @SendTo, yet /topic/hello is expected, a destination derived from its mapping,
    // while send keeps its explicit /topic/all.
    assertEquals(List.of("/topic/hello", "/topic/all"), urls(module, SpringMessagingType.SEND_TO));
    SpringMessagingGotoSymbolProvider provider = new SpringMessagingGotoSymbolProvider();
    // Names come as message mappings, then send destinations, then subscriptions.
    assertEquals(List.of("/app/send", "/app/hello", "/topic/hello", "/topic/all", "/app"), List.of(provider.getNames(myProject, false)));
    NavigationItem[] items = provider.getItemsByName("/app/send", "/app/send", myProject, false);
    assertEquals(1, items.length);
    // Navigation lands on the annotation's string literal, quotes included.
    assertEquals("\"/send\"", ((GoToSymbolProvider.BaseNavigationItem)items[0]).getNavigationElement().getText());
  }

  @Test
  void classMappingWithTwoUrlsAndSeveralPrefixes() throws Exception {
    Module module = module(true, Map.of("Config", CONFIG, "Chat", "@MessageMapping({\"/a\", \"/b\"})\npublic class Chat {\n @MessageMapping(\"/m\") void m() {}\n}"));
    // Class paths form the outer loop and prefixes the inner: /a with /in/ and /ws gives /in/a/m
    // and /ws/a/m before the /b pair, and the trailing slash of /in/ is not doubled.
    assertEquals(List.of("/in/a/m", "/ws/a/m", "/in/b/m", "/ws/b/m"), urls(module, SpringMessagingType.MESSAGE_MAPPING));
  }

  @Test
  void xmlPrefixesReplaceJavaConfiguration() throws Exception {
    String beans = "<beans xmlns=\"http://www.springframework.org/schema/beans\" xmlns:ws=\"http://www.springframework.org/schema/websocket\">\n";
    Module module = module(true, Map.of("Config", CONFIG, "Chat", "public class Chat {\n @MessageMapping(\"/m\") @SendToUser(\"/q\") void m() {}\n}",
                                        "broker.xml", beans + "<ws:message-broker application-destination-prefix=\"/xml/\"/></beans>"));
    // The XML application prefix /xml/ replaces both Java prefixes.
    assertEquals(List.of("/xml/m"), urls(module, SpringMessagingType.MESSAGE_MAPPING));
    // The XML sets no user prefix, so the Java /me still applies to @SendToUser /q.
    assertEquals(List.of("/me/q"), urls(module, SpringMessagingType.SEND_TO_USER));
    // Only broker.xml is rewritten; Chat.java and Config.java remain from the first call, and the
    // XML user prefix /u/ now wins over /me.
    module = module(true, Map.of("broker.xml", beans + "<ws:message-broker user-destination-prefix=\"/u/\"/></beans>"));
    assertEquals(List.of("/u/q"), urls(module, SpringMessagingType.SEND_TO_USER));
  }

  @Test
  void convertAndSendToUserDestinationIsTheSecondArgument() throws Exception {
    Module module = module(true, Map.of("Sender", "public class Sender {\n SimpMessageSendingOperations ops;\n void send() {\n" +
                                                  "  ops.convertAndSendToUser(\"joe\", \"/queue/x\", 1);\n  ops.convertAndSend(\"/topic/y\", 2);\n" +
                                                  "  ops.convertAndSend(3);\n }\n}"));
    // The destination is the second argument, /queue/x, not the user name, and it gets the /user
    // prefix when nothing configures one.
    assertEquals(List.of("/user/queue/x"), urls(module, SpringMessagingType.SEND_TO_USER));
    // convertAndSend(3) has no destination string and contributes nothing.
    assertEquals(List.of("/topic/y"), urls(module, SpringMessagingType.SEND_TO));
  }

  @Test
  void moduleWithoutSpringMessagingOffersNoNames() throws Exception {
    // Called only to set myProject; without libraries the provider offers no names even though the
    // class has an annotated method.
    module(false, Map.of("Chat", "public class Chat {\n @MessageMapping(\"/send\") void send() {}\n}"));
    assertEquals(0, new SpringMessagingGotoSymbolProvider().getNames(myProject, false).length);
  }
}

package com.intellij.cloudConfig;

import com.intellij.configurationStore.SchemeManagerFactoryBase;
import com.intellij.configurationStore.StreamProvider;
import com.intellij.ide.plugins.PluginManagerConfigurable;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.idea.cloudConfig.CloudConfigClientUtil;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceKt;
import com.intellij.openapi.options.SchemeManagerFactory;
import kotlin.Unit;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class CloudConfigManagerTest {
  private static final String[] PROPERTIES = {"use.jba.cloud.config", "cloud.config.server.folder", "cloud.config.account", "plugins.repository.folder"};
  @TempDir Path myDir;
  private File myServer;

  @BeforeEach
  void setUp() throws Exception {
    myServer = Files.createDirectories(myDir.resolve("server")).toFile();
    System.setProperty(PROPERTIES[0], "true");
    System.setProperty(PROPERTIES[1], myServer.getPath());
    System.setProperty(PROPERTIES[2], "me");
    System.setProperty(PROPERTIES[3], write("repository/p/plugin.xml", "<idea-plugin/>").getParentFile().getParent());
  }

  @AfterEach
  void tearDown() {
    for (String property : PROPERTIES) System.clearProperty(property);
  }

  private File write(String path, String text) throws Exception {
    Path file = myDir.resolve(path);
    Files.createDirectories(file.getParent());
    return Files.writeString(file, text).toFile();
  }

  private String read(String path) throws Exception {
    Path file = myDir.resolve(path);
    return Files.exists(file) ? Files.readString(file) : null;
  }

  private String ide(String name, String laf, String disabledPlugins) throws Exception {
    write(name + "/options/laf.xml", laf);
    write(name + "/disabled_plugins.txt", disabledPlugins);
    return myDir.resolve(name).toString();
  }

  private static CloudConfigManager start(String config) throws Exception {
    System.setProperty("idea.config.path", config);
    ApplicationManager.setApplication(new Application());
    CloudConfigManager manager = new CloudConfigManager();
    manager.beforeApplicationLoaded(ApplicationManager.getApplication(), config);
    SwingUtilities.invokeAndWait(() -> {});
    return manager;
  }

  private static StreamProvider provider() {
    return ServiceKt.getStateStore(ApplicationManager.getApplication()).getStateStorageManager().getStreamProvider();
  }

  private static String lafState() {
    return ServiceKt.getStateStore(ApplicationManager.getApplication()).getComponentState("LafManager");
  }

  private static List<String> schemes(String fileSpec) {
    List<String> names = new ArrayList<>();
    ((SchemeManagerFactoryBase)SchemeManagerFactory.getInstance()).process(manager -> {
      if (manager.getFileSpec().equals(fileSpec)) names.addAll(manager.getAllSchemeNames());
      return Unit.INSTANCE;
    });
    return names;
  }

  private static Map<String, String> server(String... keys) throws Exception {
    return CloudConfigClientUtil.createClient().get(CloudConfigClientUtil.getName(), keys);
  }

  private static String key(String fileName) {
    return CloudConfigClientUtil.toServerName(fileName);
  }

  @Test
  void shareThenJoinThroughOneServerFolder() throws Exception {
    String ide1 = ide("ide1", "dark", "");
    write("ide1/options/keymap.xml", "emacs");
    write("ide1/keymaps/K.xml", "<keymap/>");
    write("ide1/colors/C.icls", "<scheme/>");
    CloudConfigManager first = start(ide1);
    assertEquals(StatusInfo.JBA_NOT_CONNECTED, first.getStatusInfo());
    first.connectFirstInstance(true);
    assertEquals(StatusInfo.JBA_CONNECTED, first.getStatusInfo());
    String os = CloudConfigClientUtil.getOS();
    assertEquals("emacs", server(key(os + ".keymap.xml")).get(key(os + ".keymap.xml")));
    assertEquals(os, server("os").get("os"));

    String ide2 = ide("ide2", "light", "");
    CloudConfigManager second = start(ide2);
    assertEquals(StatusInfo.JBA_THIS_NOT_CONNECTED, second.getStatusInfo());
    assertEquals("light", lafState());
    second.connectThisInstance(true);
    assertEquals(StatusInfo.JBA_CONNECTED, second.getStatusInfo());
    assertEquals("dark", lafState());
    assertEquals(List.of("C"), schemes("colors"));
    assertEquals(List.of("K"), schemes("keymaps"));
  }

  @Test
  void offlineEditIsQueuedAndReplayed() throws Exception {
    start(ide("ide1", "dark", "")).connectFirstInstance(true);
    String version = server("version").get("version");
    File offline = new File(myServer.getPath() + ".off");
    assertTrue(myServer.renameTo(offline));
    CloudConfigManager manager = start(myDir.resolve("ide1").toString());
    provider().write("laf.xml", "offline");
    assertEquals(StatusInfo.JBA_IO_ERROR, manager.getStatusInfo());
    assertEquals("laf.xml\n\n", read("ide1/jba_config/local.changes"));

    assertTrue(offline.renameTo(myServer));
    manager = start(myDir.resolve("ide1").toString());
    assertEquals(StatusInfo.JBA_CONNECTED, manager.getStatusInfo());
    assertEquals("offline", server(key("laf.xml")).get(key("laf.xml")));
    assertNotEquals(version, server("version").get("version"));
    assertNull(read("ide1/jba_config/local.changes"));
  }

  @Test
  void remoteEditsAreFetchedOnSync() throws Exception {
    write("ide1/colors/C.icls", "<scheme/>");
    start(ide("ide1", "dark", "")).connectFirstInstance(true);
    CloudConfigManager second = start(ide("ide2", "light", ""));
    second.connectThisInstance(true);
    Application secondApplication = ApplicationManager.getApplication();

    start(myDir.resolve("ide1").toString());
    provider().write("laf.xml", "high contrast");
    provider().delete("colors/C.icls");

    System.setProperty("idea.config.path", myDir.resolve("ide2").toString());
    ApplicationManager.setApplication(secondApplication);
    assertEquals(StatusInfo.JBA_CONNECTED, second.updateIO());
    assertEquals("high contrast", read("ide2/jba_config/laf.xml"));
    assertEquals("high contrast", lafState());
    assertNull(read("ide2/jba_config/colors/C.icls"));
    assertEquals(List.of(), schemes("colors"));
  }

  @Test
  void disconnectWithRemovalEmptiesTheServer() throws Exception {
    write("ide1/colors/C.icls", "<scheme/>");
    CloudConfigManager first = start(ide("ide1", "dark", ""));
    first.connectFirstInstance(true);
    CloudConfigManager second = start(ide("ide2", "light", ""));
    second.connectThisInstance(true);
    Application secondApplication = ApplicationManager.getApplication();

    first = start(myDir.resolve("ide1").toString());
    first.disconnect(true, true);
    assertEquals(StatusInfo.JBA_NOT_CONNECTED, first.getStatusInfo());
    assertEquals("dark", lafState());
    assertTrue(server("version", "files", "os", key("laf.xml"), key("colors/C.icls")).values().stream().allMatch(v -> v == null));
    assertNull(provider());

    System.setProperty("idea.config.path", myDir.resolve("ide2").toString());
    ApplicationManager.setApplication(secondApplication);
    assertEquals(StatusInfo.JBA_NOT_CONNECTED, second.updateIO());
    assertEquals("light", lafState());
  }

  @Test
  void startStates() throws Exception {
    String ide1 = ide("ide1", "dark", "");
    System.clearProperty("use.jba.cloud.config");
    assertEquals(StatusInfo.OFFLINE, start(ide1).getStatusInfo());
    System.setProperty("use.jba.cloud.config", "true");
    System.clearProperty("cloud.config.account");
    assertEquals(StatusInfo.JBA_NOT_FOUND, start(ide1).getStatusInfo());
    System.setProperty("cloud.config.account", "me");
    assertEquals(StatusInfo.JBA_NOT_CONNECTED, start(ide1).getStatusInfo());

    write("ide1/jba_config/.auto_connect", "local");
    assertEquals(StatusInfo.JBA_CONNECTED, start(ide1).getStatusInfo());
    assertEquals("dark", server(key("laf.xml")).get(key("laf.xml")));

    String ide2 = ide("ide2", "light", "");
    assertEquals(StatusInfo.JBA_THIS_NOT_CONNECTED, start(ide2).getStatusInfo());
    write("ide2/jba_config/.auto_connect", "remote");
    assertEquals(StatusInfo.JBA_CONNECTED, start(ide2).getStatusInfo());
    assertEquals("dark", lafState());
    CloudConfigManager manager = start(ide2);
    assertEquals(StatusInfo.JBA_CONNECTED, manager.getStatusInfo());
    manager.disable();
    assertEquals(StatusInfo.DISABLED, start(ide2).getStatusInfo());
  }

  @Test
  void pluginCountersAddAndRemoveToZero() throws Exception {
    start(ide("ide1", "dark", "a\n")).connectFirstInstance(true);
    assertEquals("a\n1", server(key("disabled_plugins.txt")).get(key("disabled_plugins.txt")));
    start(ide("ide2", "light", "a\n")).connectThisInstance(true);
    assertEquals("a\n2", server(key("disabled_plugins.txt")).get(key("disabled_plugins.txt")));

    write("ide2/disabled_plugins.txt", "");
    PluginManagerCore.disablePlugin("b");
    assertEquals("a\n1\nb\n1", server(key("disabled_plugins.txt")).get(key("disabled_plugins.txt")));

    start(myDir.resolve("ide1").toString());
    write("ide1/disabled_plugins.txt", "");
    PluginManagerCore.disablePlugin("c");
    assertEquals("b\n1\nc\n1", server(key("disabled_plugins.txt")).get(key("disabled_plugins.txt")));
  }

  @Test
  void sharedPluginsAreDisabledAndInstalled() throws Exception {
    write("ide1/plugins/p/plugin.xml", "<idea-plugin/>");
    start(ide("ide1", "dark", "q\n")).connectFirstInstance(true);
    assertEquals("p\n1", server(key("installed_plugins.txt")).get(key("installed_plugins.txt")));
    write("ide2/plugins/q/plugin.xml", "<idea-plugin/>");
    CloudConfigManager second = start(ide("ide2", "light", ""));
    second.connectThisInstance(true);
    assertEquals("q", second.getNotDisabledPlugins().get(0).getPluginId().getIdString());
    assertEquals("p", second.getNotInstalledPlugins().get(0).getPluginId().getIdString());

    second.executePlugins();
    assertEquals("q\n", read("ide2/disabled_plugins.txt"));
    assertEquals("<idea-plugin/>", read("ide2/plugins/p/plugin.xml"));
    assertEquals("p\n2", server(key("installed_plugins.txt")).get(key("installed_plugins.txt")));
    assertEquals("q\n2", server(key("disabled_plugins.txt")).get(key("disabled_plugins.txt")));
    assertTrue(PluginManagerConfigurable.isRestartRequested());
  }

  @Test
  void serverNamesOutsideTheSharedFolderOrOfAnotherOsAreSkipped() throws Exception {
    start(ide("ide1", "dark", "")).connectFirstInstance(true);
    String other = CloudConfigClientUtil.getOS().equals("win") ? "mac" : "win";
    String[] version = server("version").get("version").split(":");
    String files = server("files").get("files") + "../evil.txt\n0\n" + other + ".keymap.xml\n0\n";
    CloudConfigClientUtil.createClient().put(CloudConfigClientUtil.getName(), Map.of(
      "version", version[0] + ":" + (Integer.parseInt(version[1]) + 1), "files", files,
      key("../evil.txt"), "evil", key(other + ".keymap.xml"), "other keymap"));

    start(ide("ide2", "light", "")).connectThisInstance(true);
    assertNull(read("ide2/evil.txt"));
    assertNull(read("ide2/jba_config/" + other + ".keymap.xml"));
    assertEquals("dark", read("ide2/jba_config/laf.xml"));

    start(myDir.resolve("ide1").toString());
    assertNull(read("ide1/evil.txt"));
    assertNull(read("ide1/jba_config/" + other + ".keymap.xml"));
  }
}

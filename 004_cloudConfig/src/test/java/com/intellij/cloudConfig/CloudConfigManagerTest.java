/*
 * Runs CloudConfigManager end to end against a server folder in a temporary directory, with each
 * simulated IDE in its own config directory. Each start installs a new Application and reruns the
 * manager's startup, and switchTo restores an earlier one, so one test can move between IDEs.
 * Results are checked through the state store, the scheme managers, files on disk and raw server
 * keys.
 */
package com.intellij.cloudConfig;

import com.intellij.configurationStore.SchemeManagerFactoryBase;
import com.intellij.configurationStore.StreamProvider;
import com.intellij.ide.plugins.PluginManagerConfigurable;
import com.intellij.ide.plugins.PluginManagerCore;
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

import static com.intellij.cloudConfig.StatusInfo.*;
import static com.intellij.idea.cloudConfig.CloudConfigClientUtil.*;
import static org.junit.jupiter.api.Assertions.*;

class CloudConfigManagerTest {
  @TempDir Path myDir;
  private File myServer;

  @BeforeEach
  void setUp() throws Exception {
    myServer = Files.createDirectories(myDir.resolve("server")).toFile();
    System.setProperty("use.jba.cloud.config", "true");
    System.setProperty("cloud.config.server.folder", myServer.getPath());
    // Without an account createClient returns null, so no server can be reached.
    System.setProperty("cloud.config.account", "me");
    // The repository folder is the parent of p, so plugin p can be installed from it.
    System.setProperty("plugins.repository.folder", write("repository/p/plugin.xml", "<idea-plugin/>").getParentFile().getParent());
  }

  @AfterEach
  void tearDown() {
    // idea.config.path is not matched and stays set; each start sets it again.
    System.getProperties().keySet().removeIf(key -> key.toString().matches("use.jba.*|cloud.config.*|plugins.repository.*"));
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

  private CloudConfigManager start(String name, String laf, String disabledPlugins) throws Exception {
    write(name + "/options/laf.xml", laf);
    // Null writes no disabled plugins file, while an empty string writes an empty one.
    if (disabledPlugins != null) write(name + "/disabled_plugins.txt", disabledPlugins);
    return start(name);
  }

  private CloudConfigManager start(String name) throws Exception {
    String config = myDir.resolve(name).toString();
    System.setProperty("idea.config.path", config);
    ApplicationManager.setApplication(new Application());
    CloudConfigManager manager = new CloudConfigManager();
    manager.beforeApplicationLoaded(ApplicationManager.getApplication(), config);
    // Waiting for an empty task lets anything the manager queued on the Swing event thread run
    // first.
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

  private static String server(String key) throws Exception {
    // A fresh client reads the key; the result is null when the key is absent.
    return createClient().get(getName(), key).get(key);
  }

  private static String shared(String fileName) throws Exception {
    return server(toServerName(fileName));
  }

  private void switchTo(String name, Application application) {
    System.setProperty("idea.config.path", myDir.resolve(name).toString());
    // Restores a saved Application without rerunning startup, keeping the config path in step with
    // it.
    ApplicationManager.setApplication(application);
  }

  @Test
  void shareJoinRemoteSyncAndDisconnectWithRemoval() throws Exception {
    write("ide1/options/keymap.xml", "emacs");
    write("ide1/keymaps/K.xml", "<keymap/>");
    write("ide1/colors/C.icls", "<scheme/>");
    CloudConfigManager first = start("ide1", "dark", null);
    first.connectFirstInstance(true);
    String os = getOS();
    // The keymap goes up under an OS-prefixed name, and the server records the OS.
    assertEquals("emacs", shared(os + ".keymap.xml"));
    assertEquals(os, server("os"));

    CloudConfigManager second = start("ide2", "light", null);
    Application secondApplication = ApplicationManager.getApplication();
    second.connectThisInstance(true);
    // ide2 takes ide1's laf and schemes in place of its own light.
    assertEquals("dark", lafState());
    assertEquals(List.of("C"), schemes("colors"));
    assertEquals(List.of("K"), schemes("keymaps"));

    first = start("ide1");
    Application firstApplication = ApplicationManager.getApplication();
    // Edits made through a restarted ide1's provider reach ide2 on its next updateIO.
    provider().write("laf.xml", "high contrast");
    provider().delete("colors/C.icls");

    switchTo("ide2", secondApplication);
    assertEquals(JBA_CONNECTED, second.updateIO());
    assertEquals("high contrast", lafState());
    assertEquals(List.of(), schemes("colors"));

    switchTo("ide1", firstApplication);
    // Disconnecting with removal empties the version, files and os keys and the shared files; ide1
    // keeps dark, and ide2, on its next updateIO, goes back to its own light.
    first.disconnect(true, true);
    assertEquals(JBA_NOT_CONNECTED, first.getStatusInfo());
    assertEquals("dark", lafState());
    for (String key : new String[]{"version", "files", "os"}) assertNull(server(key));
    assertNull(shared("laf.xml"));
    assertNull(shared(os + ".keymap.xml"));
    assertNull(provider());

    switchTo("ide2", secondApplication);
    assertEquals(JBA_NOT_CONNECTED, second.updateIO());
    assertEquals("light", lafState());
  }

  @Test
  void offlineEditIsQueuedAndReplayed() throws Exception {
    start("ide1", "dark", "").connectFirstInstance(true);
    File offline = new File(myServer.getPath() + ".off");
    // With the server folder renamed, the upload of the next write fails.
    assertTrue(myServer.renameTo(offline));
    CloudConfigManager manager = start("ide1");
    provider().write("laf.xml", "offline");
    assertEquals(JBA_IO_ERROR, manager.getStatusInfo());
    // The failed upload is queued in local.changes by file name.
    assertEquals("laf.xml\n\n", read("ide1/jba_config/local.changes"));

    assertTrue(offline.renameTo(myServer));
    // With the folder back, the next start replays the queue and deletes its file.
    assertEquals(JBA_CONNECTED, start("ide1").getStatusInfo());
    assertEquals("offline", shared("laf.xml"));
    assertNull(read("ide1/jba_config/local.changes"));
  }

  @Test
  void startStates() throws Exception {
    // Each restart changes one input: no feature flag, then no account, then an account but no
    // connection.
    System.clearProperty("use.jba.cloud.config");
    assertEquals(OFFLINE, start("ide1", "dark", "").getStatusInfo());
    System.setProperty("use.jba.cloud.config", "true");
    System.clearProperty("cloud.config.account");
    assertEquals(JBA_NOT_FOUND, start("ide1").getStatusInfo());
    System.setProperty("cloud.config.account", "me");
    assertEquals(JBA_NOT_CONNECTED, start("ide1").getStatusInfo());

    // An .auto_connect marker saying local connects at start and uploads ide1's settings.
    write("ide1/jba_config/.auto_connect", "local");
    assertEquals(JBA_CONNECTED, start("ide1").getStatusInfo());
    assertEquals("dark", shared("laf.xml"));

    // Once the server holds settings, an unconnected ide2 reports JBA_THIS_NOT_CONNECTED; the
    // remote marker connects it and takes dark.
    assertEquals(JBA_THIS_NOT_CONNECTED, start("ide2", "light", "").getStatusInfo());
    write("ide2/jba_config/.auto_connect", "remote");
    assertEquals(JBA_CONNECTED, start("ide2").getStatusInfo());
    assertEquals("dark", lafState());
    CloudConfigManager manager = start("ide2");
    assertEquals(JBA_CONNECTED, manager.getStatusInfo());
    manager.disable();
    assertEquals(DISABLED, start("ide2").getStatusInfo());
  }

  @Test
  void sharedPluginsAreDisabledAndInstalledAndCountersDropToZero() throws Exception {
    write("ide1/plugins/p/plugin.xml", "<idea-plugin/>");
    start("ide1", "dark", "a\n").connectFirstInstance(true);
    // Shared plugin lists hold each id followed by a count.
    assertEquals("a\n1", shared("disabled_plugins.txt"));
    assertEquals("p\n1", shared("installed_plugins.txt"));
    write("ide2/plugins/a/plugin.xml", "<idea-plugin/>");
    CloudConfigManager second = start("ide2", "light", "x\n");
    String os = System.getProperty("os.name");
    // ide2 connects while reporting another OS, and its plugins are still merged with ide1's.
    System.setProperty("os.name", getOS().equals("mac") ? "Linux" : "Mac OS X");
    second.connectThisInstance(true);
    System.setProperty("os.name", os);
    assertEquals("a\n1\nx\n1", shared("disabled_plugins.txt"));
    // a is installed and enabled on ide2 though shared as disabled, and the shared p is missing
    // there.
    assertEquals("a", second.getNotDisabledPlugins().get(0).getPluginId().getIdString());
    assertEquals("p", second.getNotInstalledPlugins().get(0).getPluginId().getIdString());

    // executePlugins disables a locally, installs p from the repository folder, raises both counts
    // to 2 and requests a restart.
    second.executePlugins();
    assertEquals("x\na\n", read("ide2/disabled_plugins.txt"));
    assertEquals("<idea-plugin/>", read("ide2/plugins/p/plugin.xml"));
    assertEquals("p\n2", shared("installed_plugins.txt"));
    assertEquals("a\n2\nx\n1", shared("disabled_plugins.txt"));
    assertTrue(PluginManagerConfigurable.isRestartRequested());

    // Emptying ide2's list and then disabling b drops x to 0, which removes it, and a to 1.
    write("ide2/disabled_plugins.txt", "");
    PluginManagerCore.disablePlugin("b");
    assertEquals("a\n1\nb\n1", shared("disabled_plugins.txt"));

    start("ide1");
    write("ide1/disabled_plugins.txt", "");
    // The same on ide1 drops a to 0, so only b and c remain.
    PluginManagerCore.disablePlugin("c");
    assertEquals("b\n1\nc\n1", shared("disabled_plugins.txt"));
  }

  @Test
  void serverNamesOutsideTheSharedFolderOrOfAnotherOsAreSkipped() throws Exception {
    start("ide1", "dark", "").connectFirstInstance(true);
    String other = getOS().equals("win") ? "mac" : "win";
    String[] version = server("version").split(":");
    // The forged files list adds a path outside the folder and another OS's keymap, and the number
    // after the colon in version goes up by one.
    String files = server("files") + "../evil.txt\n0\n" + other + ".keymap.xml\n0\n";
    createClient().put(getName(), Map.of(
      "version", version[0] + ":" + (Integer.parseInt(version[1]) + 1), "files", files,
      toServerName("../evil.txt"), "evil", toServerName(other + ".keymap.xml"), "other keymap"));

    start("ide2", "light", "").connectThisInstance(true);
    // Neither the joining ide2 nor the restarted ide1 writes those two files, while laf.xml still
    // arrives.
    assertNull(read("ide2/evil.txt"));
    assertNull(read("ide2/jba_config/" + other + ".keymap.xml"));
    assertEquals("dark", read("ide2/jba_config/laf.xml"));

    start("ide1");
    assertNull(read("ide1/evil.txt"));
    assertNull(read("ide1/jba_config/" + other + ".keymap.xml"));
  }
}

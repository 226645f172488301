/*
 * Points the config path at the given folder before the application is obtained. It then starts
 * the settings-sharing manager and drains the event queue, so the first printed status is settled.
 * One command from the second argument runs next. Afterwards it prints the status, the version and
 * local-changes files, every component's state, each scheme manager's scheme names and any restart
 * request.
 */
package example;

import com.intellij.cloudConfig.CloudConfigManager;
import com.intellij.cloudConfig.StatusInfo;
import com.intellij.configurationStore.ComponentStoreImpl;
import com.intellij.configurationStore.SchemeManagerFactoryBase;
import com.intellij.configurationStore.StreamProvider;
import com.intellij.ide.FrameStateManager;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManagerConfigurable;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceKt;
import com.intellij.openapi.options.SchemeManagerFactory;
import kotlin.Unit;

import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

// Starts the IDE on a config folder, runs one settings-sharing command and prints the outcome.
public class SettingsSync {
  public static void main(String[] args) throws Exception {
    // usage exits with status 2, so fewer than two arguments never reach the switch.
    if (args.length < 2) usage();
    // Log records print as "  log: " followed by the message and any throwable.
    System.setProperty("java.util.logging.SimpleFormatter.format", "  log: %5$s%6$s%n");
    String configPath = new File(args[0]).getAbsolutePath();
    System.setProperty("idea.config.path", configPath);
    Application application = ApplicationManager.getApplication();
    CloudConfigManager manager = new CloudConfigManager();
    manager.beforeApplicationLoaded(application, configPath);
    // An empty invokeAndWait returns only after the events already queued on the event thread have
    // run.
    SwingUtilities.invokeAndWait(() -> {});
    System.out.println("started: " + manager.getStatusInfo());

    ComponentStoreImpl store = ServiceKt.getStateStore(application);
    StreamProvider provider = store.getStateStorageManager().getStreamProvider();
    // The optional third argument defaults to an empty string, so equals checks on it are false
    // when it is absent.
    String argument = args.length > 2 ? args[2] : "";
    switch (args[1]) {
      case "status" -> {
        // Offline, account-not-found and disabled states skip the server check; otherwise updateIO
        // returning null is reported as unreachable.
        if (List.of(StatusInfo.OFFLINE, StatusInfo.JBA_NOT_FOUND, StatusInfo.DISABLED).contains(manager.getStatusInfo())) break;
        System.out.println("server: " + (manager.updateIO() == null ? "unreachable" : "reachable"));
      }
      case "share" -> manager.connectFirstInstance(true);
      case "join" -> manager.connectThisInstance(true);
      case "sync" -> FrameStateManager.getInstance().fireActivated();
      case "disconnect" -> manager.disconnect(argument.equals("--remove"), true);
      case "disable" -> manager.disable();
      case "enable" -> manager.recalculateInitStatus();
      case "auto-update" -> manager.setAutoUpdatePlugins(argument.equals("on"));
      // provider is null when nothing is shared. "edit" writes the fourth argument under the path
      // given as the third; "delete" removes that path.
      case "edit", "delete" -> {
        if (provider == null) System.out.println("not connected: nothing is shared");
        else if (args[1].equals("edit")) provider.write(argument, args[3]);
        else provider.delete(argument);
      }
      case "plugins" -> {
        System.out.println("disable " + ids(manager.getNotDisabledPlugins()) + ", install " + ids(manager.getNotInstalledPlugins())
                           + ", delete " + ids(manager.getNotDeletedPlugins()) + ", auto-update " + manager.isAutoUpdatePlugins());
        // Without "--apply" the pending plugin changes are only listed.
        if (argument.equals("--apply")) manager.executePlugins();
      }
      // An unknown command prints usage and exits with status 2.
      default -> usage();
    }

    System.out.println("status: " + manager.getStatusInfo());
    for (String name : new String[]{"version", "local.changes"}) {
      File file = new File(configPath, "jba_config/" + name);
      // Each file is printed on one line, with its newlines replaced by spaces.
      if (file.isFile()) System.out.println(name + ": " + Files.readString(file.toPath()).strip().replace("\n", " "));
    }
    for (String component : store.getComponentNames()) System.out.println("  " + component + ": " + store.getComponentState(component));
    ((SchemeManagerFactoryBase)SchemeManagerFactory.getInstance()).process(schemes -> {
      System.out.println("  " + schemes.getFileSpec() + ": " + schemes.getAllSchemeNames());
      return Unit.INSTANCE;
    });
    if (PluginManagerConfigurable.isRestartRequested()) System.out.println("restart requested");
  }

  private static void usage() {
    System.err.println("usage: SettingsSync <configDir> <command> [args]");
    System.exit(2);
  }

  private static List<String> ids(List<IdeaPluginDescriptor> plugins) {
    return plugins.stream().map(plugin -> plugin.getPluginId().getIdString()).toList();
  }
}

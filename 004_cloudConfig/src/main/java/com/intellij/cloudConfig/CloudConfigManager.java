/*
 * Keeps IDE settings (look-and-feel, keymaps, editor colors, their schemes, and plugin lists) in
 * step with a remote key-value store reached through a CloudConfigClient. At application load it
 * reads its state files under the jba_config directory. It then does one of three things: pushes
 * this IDE's files as the first instance, pulls the server's files into that directory, or
 * compares a versioned FileIndex with the server's index and downloads only what changed. A stream
 * provider points settings storage at the mirror directory, and listeners send later edits back
 * through editConfigFile. A failed network call sets an IO-error flag; edits made meanwhile are
 * queued in LocalChanges and replayed after the next updateConnection. Plugin lists hold id/count
 * line pairs, and comparing them with local plugins yields plugins to disable, delete or install.
 */
package com.intellij.cloudConfig;

import com.intellij.configurationStore.ComponentStoreImpl;
import com.intellij.configurationStore.SchemeManagerFactoryBase;
import com.intellij.configurationStore.SchemeManagerImpl;
import com.intellij.configurationStore.StateStorageBaseKt;
import com.intellij.configurationStore.StateStorageManagerImpl;
import com.intellij.configurationStore.StreamProvider;
import com.intellij.configurationStore.XmlElementStorage;
import com.intellij.ide.ApplicationLoadListener;
import com.intellij.ide.FrameStateListener;
import com.intellij.ide.FrameStateManager;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.IdeaPluginDescriptorImpl;
import com.intellij.ide.plugins.InstalledPluginsState;
import com.intellij.ide.plugins.PluginInstaller;
import com.intellij.ide.plugins.PluginManagerConfigurable;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.ide.plugins.PluginManagerMain;
import com.intellij.ide.plugins.PluginStateListener;
import com.intellij.ide.plugins.RepositoryHelper;
import com.intellij.ide.ui.laf.LafManagerImpl;
import com.intellij.idea.cloudConfig.CloudConfigClientUtil;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ServiceKt;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.StateStorage;
import com.intellij.openapi.components.impl.stores.StoreUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.colors.impl.EditorColorsManagerImpl;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.keymap.impl.KeymapManagerImpl;
import com.intellij.openapi.options.Scheme;
import com.intellij.openapi.options.SchemeManagerFactory;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.updateSettings.impl.PluginDownloader;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Function;
import com.intellij.util.ParameterizedRunnable;
import com.intellij.util.containers.ContainerUtil;
import com.jetbrains.cloudconfig.CloudConfigClient;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CloudConfigManager implements ApplicationLoadListener {
  private static final Logger LOG = Logger.getInstance("#com.intellij.cloudConfig.CloudConfigManager");

  /**
   * Root of the IDE configuration passed at load; disabled_plugins.txt and the options directory
   * are read from here.
   */
  private File myIdeConfigPath;
  /**
   * Mirror of the server files ("jba_config"); the connect methods delete and recreate it, and
   * disconnect deletes it.
   */
  private File myConfigDir;
  /**
   * Holds the name of the persisted StatusInfo constant, parsed back with valueOf at startup.
   */
  private File myStatusFile;
  /**
   * Holds the output of FileIndex.getVersions (version line, then name/version pairs), read back
   * by readVersionList.
   */
  private File myVersionFile;
  /**
   * Contains "1" when plugin changes should be applied automatically, otherwise "0".
   */
  private File myAutoUpdatePluginsFile;

  /**
   * Null while disabled or when createClient failed; clientGet and clientPut dereference it, so
   * they must only run while it is set.
   */
  private CloudConfigClient myClient;
  /**
   * Null until a status file is read or calculateInitStatus succeeds; updateIO computes it in that
   * case.
   */
  private StatusInfo myStatusInfo;
  /**
   * Set to true by any IOException in clientGet or clientPut and reset by the next successful
   * call; while true, getStatusInfo reports JBA_IO_ERROR and editConfigFile queues edits instead
   * of sending them.
   */
  private boolean myIOError;
  /**
   * Local view of the last synced server index; replaced by the remote index after updateFiles and
   * set to null on disconnect.
   */
  private FileIndex myIndex;
  private LocalChanges myLocalChanges;
  /**
   * Both client methods add byte counts to it and save it in a finally block, so a failed call
   * still saves it.
   */
  private final NetworkStatistics myNetworkStatistics = new NetworkStatistics();

  /**
   * Each listener field is non-null only while that listener is registered, which lets
   * initListeners skip listeners already added and lets removeListeners unregister each one once.
   */
  private FrameStateListener myFrameListener;
  private Runnable myDisablePluginsListener;
  private PluginStateListener myPluginListener;

  /**
   * Plugin differences computed by updatePlugins; setStreamProvider(true, ...) points all three at
   * one shared immutable empty list.
   */
  @NotNull private List<IdeaPluginDescriptor> myNotDisabled = Collections.emptyList();
  @NotNull private List<IdeaPluginDescriptor> myNotDeleted = Collections.emptyList();
  @NotNull private List<IdeaPluginDescriptor> myNotInstalled = Collections.emptyList();
  /**
   * True only inside the connect phase of beforeApplicationLoaded; setStreamProvider then sends
   * updatePlugins through invokeLater instead of running it during load.
   */
  private boolean myBeforeApplicationLoadedStart;
  private boolean myAutoUpdatePlugins;

  /**
   * Snapshot of the IDE's disabled_plugins.txt at the last sync; the disable listener compares the
   * current file against it to find what changed.
   */
  private static final String LOCAL_DISABLED_PLUGINS_FILENAME = "local_disabled_plugins.txt";

  // Keymap files are stored per OS, prefixed with the OS name
  private static final Function2<Class, String, String> KEYMAP_CONVERTER = (storageClass, name) -> {
    // For example, if getOS() returns "win", a keymap file name n becomes "win.n"; filterOsName
    // later recognizes this prefix and skips other systems' files.
    if(storageClass == KeymapManagerImpl.class) {
      return CloudConfigClientUtil.getOS() + "." + name;
    }
    return name;
  };

  @NotNull
  public static CloudConfigManager getInstance() {
    // Returns the instance recorded by beforeApplicationLoaded.
    return ourInstance;
  }

  @NotNull
  public StatusInfo getStatusInfo() {
    // An IO error outranks every stored status.
    if (myIOError) return StatusInfo.JBA_IO_ERROR;
    // The stored status is reported as-is when it is OFFLINE or JBA_CONNECTED, or when no enabled
    // stream provider is installed. Otherwise an enabled provider exists without a cloud
    // connection (e.g. stored JBA_NOT_CONNECTED), and OFFLINE is reported.
    if (myStatusInfo == StatusInfo.OFFLINE || myStatusInfo == StatusInfo.JBA_CONNECTED || !isStreamProviderEnabled()) {
      return myStatusInfo;
    }
    return StatusInfo.OFFLINE;
  }

  public boolean isAutoUpdatePlugins() {
    return myAutoUpdatePlugins;
  }

  public void setAutoUpdatePlugins(boolean value) {
    // The file is rewritten only when the value actually changes.
    boolean update = myAutoUpdatePlugins != value;

    myAutoUpdatePlugins = value;

    if (update) {
      storeAutoUpdatePlugins();
    }
  }

  @NotNull
  public List<IdeaPluginDescriptor> getNotDisabledPlugins() {
    return myNotDisabled;
  }

  @NotNull
  public List<IdeaPluginDescriptor> getNotDeletedPlugins() {
    return myNotDeleted;
  }

  @NotNull
  public List<IdeaPluginDescriptor> getNotInstalledPlugins() {
    return myNotInstalled;
  }

  @Override
  public void beforeApplicationLoaded(@NotNull Application application, @NotNull String configPath) {
    ourInstance = this;
    // Cloud sync runs only when the system property use.jba.cloud.config is true and no other
    // enabled stream provider is installed; otherwise the status is OFFLINE.
    if (Boolean.getBoolean("use.jba.cloud.config") && !isStreamProviderEnabled()) {
      myIdeConfigPath = new File(configPath);

      myConfigDir = new File(configPath, "jba_config");
      myStatusFile = new File(myConfigDir, "status.info");
      myVersionFile = new File(myConfigDir, "version");
      myAutoUpdatePluginsFile = new File(myConfigDir, "auto_update_plugins");
      // LocalChanges resolves its file from myConfigDir when constructed, so it must be created
      // after myConfigDir is assigned.
      myLocalChanges = new LocalChanges();
      try {
        // A missing status file or unrecognized text leaves the status null and startup continues.
        // A persisted DISABLED stops here and leaves myClient null.
        myStatusInfo = StatusInfo.valueOf(FileUtil.loadFile(myStatusFile));
        if (myStatusInfo == StatusInfo.DISABLED) return;
      }
      catch (IllegalArgumentException | IOException ignore) {
      }
      try {
        // Only the exact text "1" turns auto-update on; a missing file keeps the default false.
        myAutoUpdatePlugins = "1".equals(FileUtil.loadFile(myAutoUpdatePluginsFile));
      } catch (IOException ignore) {
      }

      myClient = CloudConfigClientUtil.createClient();
      if (myClient == null) {
        myStatusInfo = StatusInfo.JBA_NOT_FOUND;
        return;
      }

      // Lets setStreamProvider know it is still inside load.
      myBeforeApplicationLoadedStart = true;
      // One-shot marker: the text "remote" joins this instance to existing server data; any other
      // content pushes this instance's settings as the first instance, with cleanup. It is deleted
      // before acting so it cannot fire twice.
      File autoConnect = new File(myConfigDir, ".auto_connect");
      if (autoConnect.exists()) {
        boolean remote = false;
        try {
          remote = "remote".equals(FileUtil.loadFile(autoConnect));
        }
        catch (IOException ignore) {
        }

        FileUtil.delete(autoConnect);

        if (remote) {
          connectThisInstance(false);
        }
        else {
          connectFirstInstance(true);
        }
      }
      else if (myStatusInfo == StatusInfo.JBA_CONNECTED) {
        myLocalChanges.load();
        updateConnection(true);
      }
      else {
        calculateInitStatus();
      }
      // Reset here in case setStreamProvider was never reached on this path.
      myBeforeApplicationLoadedStart = false;
      LOG.info("=== Start: " + myStatusInfo + " ===");
    }
    else {
      myStatusInfo = StatusInfo.OFFLINE;
    }
  }

  private static CloudConfigManager ourInstance;

  /**
   * Re-enables a disabled manager by creating a client, then recomputes the status. The status
   * file is deleted only if the status left DISABLED, so a failed recompute keeps DISABLED for the
   * next launch.
   */
  public void recalculateInitStatus() {
    if (myStatusInfo == StatusInfo.DISABLED && myClient == null) {
      myClient = CloudConfigClientUtil.createClient();
      LOG.assertTrue(myClient != null);
    }
    calculateInitStatus();
    if (myStatusInfo != StatusInfo.DISABLED) {
      FileUtil.delete(myStatusFile);
    }
  }

  /**
   * A missing or empty server "version" gives JBA_NOT_CONNECTED; any other value gives
   * JBA_THIS_NOT_CONNECTED. On failure the error is logged and the status is left as it was.
   */
  private void calculateInitStatus() {
    try {
      if (StringUtil.isEmpty(clientGetValue("version"))) {
        myStatusInfo = StatusInfo.JBA_NOT_CONNECTED;
      }
      else {
        myStatusInfo = StatusInfo.JBA_THIS_NOT_CONNECTED;
      }
    }
    catch (Throwable e) {
      LOG.error(e);
    }
  }

  /**
   * Probes the server first and returns null when unreachable. If reachable, it computes a missing
   * status or pulls remote changes for a connected instance; updateConnection(false) reloads
   * changed components.
   */
  @Nullable
  public StatusInfo updateIO() {
    if (!checkIO()) return null;
    if (myStatusInfo == null) {
      calculateInitStatus();
    }
    else if (myStatusInfo == StatusInfo.JBA_CONNECTED) {
      updateConnection(false);
    }
    return myStatusInfo;
  }

  private boolean checkIO() {
    try {
      // The value is ignored; only whether the round trip succeeds matters, and clientGet updates
      // myIOError either way.
      clientGetValue("io");
      return true;
    }
    catch (IOException e) {
      logDebug(e);
    }
    return false;
  }

  /**
   * Persisting DISABLED makes the next beforeApplicationLoaded return right after reading the
   * status file.
   */
  public void disable() {
    myStatusInfo = StatusInfo.DISABLED;
    myIOError = false;
    myClient = null;
    storeState();
  }

  /**
   * Deletes the mirror and index, drops queued edits and unregisters listeners. With removeData it
   * sends null for "version", "files", "os" and every file named in the server list, and sets
   * JBA_NOT_CONNECTED; otherwise it sets JBA_THIS_NOT_CONNECTED. It then removes the stream
   * provider and, if reload is set, reinitializes components from the IDE's own options directory.
   */
  public void disconnect(boolean removeData, boolean reload) {
    try {
      FileUtil.delete(myConfigDir);
      myIndex = null;

      myLocalChanges.clean();
      removeListeners();

      if (removeData) {
        Map<String, String> properties = new HashMap<>();

        properties.put("version", null);
        properties.put("files", null);
        properties.put("os", null);
        filesToNull(properties);
        clientPut(properties);

        myStatusInfo = StatusInfo.JBA_NOT_CONNECTED;
      }
      else {
        myStatusInfo = StatusInfo.JBA_THIS_NOT_CONNECTED;
      }
      setStreamProvider(true, reload);
    }
    catch (Exception e) {
      LOG.error(e);
    }
  }

  /**
   * With provider true (startup) the local index is rebuilt from the version file, and the
   * provider is installed if nothing changed; with provider false, changed components are
   * reloaded.
   */
  private void updateConnection(boolean provider) {
    try {
      if (provider) {
        myIndex = new FileIndex(readVersionList());
      }

      FileIndex remoteIndex;
      try {
        String remoteVersion = clientGetValue("version");
        // A null remote version means the server data is gone: this instance disconnects without
        // touching the server and reloads only when not at startup.
        if (remoteVersion == null) {
          disconnect(false, !provider);
          myStatusInfo = StatusInfo.JBA_NOT_CONNECTED;
          return;
        }
        remoteIndex = new FileIndex(remoteVersion);
      }
      catch (IOException e) {
        // When offline the remote index is taken to equal the local one, so the equality check
        // below succeeds and the IDE keeps working from the mirror.
        remoteIndex = myIndex;
        logDebug(e);
      }

      // Identical version strings mean nothing to fetch.
      if (myIndex.version.equals(remoteIndex.version)) {
        if (provider) setStreamProvider(false, false);
        return;
      }
      // Same base version but a different counter (e.g. local "b:3", remote "b:5") allows an
      // incremental update. A different base means the server was re-seeded, so this instance
      // reconnects fully and downloads everything.
      if (myIndex.testNextIndexVersion(remoteIndex)) {
        remoteIndex.readIndex(clientGetList("files", "\n"));

        // The provider is installed directly rather than through setStreamProvider, so updateFiles
        // is the only call here that runs updatePlugins.
        getStateStorageManager().setStreamProvider(new ApplicableStreamProvider(myConfigDir, this));
        updateFiles(remoteIndex, !provider);

        initListeners();
      }
      else {
        connectThisInstance(!provider);
      }
    }
    catch (Exception e) {
      LOG.error(e);
    }
    finally {
      // Queued edits are replayed after every sync attempt; apply itself does nothing while the IO
      // error is set.
      myLocalChanges.apply();
    }
  }

  /**
   * Makes this IDE's settings the server copy. Settings are saved first so the files copied from
   * options are current. copyConfigs builds a fresh index with a new base version, the plugin
   * lists are added, and pushToServer uploads everything. The provider is then installed without a
   * reload, since the mirror was just copied from the IDE's own files.
   */
  public void connectFirstInstance(boolean cleanup) {
    try {
      FileUtil.delete(myConfigDir);
      FileUtil.createDirectory(myConfigDir);

      ApplicationManager.getApplication().saveSettings();
      myLocalChanges.clean();

      myIndex = copyConfigs(KEYMAP_CONVERTER, LafManagerImpl.class, KeymapManagerImpl.class, EditorColorsManagerImpl.class);
      //Copy disabled/installed plugin ids
      addPlugins(myIndex);
      pushToServer(cleanup);
      setStreamProvider(false, false);
    }
    catch (Exception e) {
      LOG.error(e);
    }
  }

  private void initListeners() {
    if (myFrameListener == null) {
      // The listener records when the frame lost focus and, after more than an hour away
      // (3,600,000 ms) while connected, pulls server changes. Because time starts at 0, the first
      // activation after registration also triggers a sync.
      FrameStateManager.getInstance().addListener(myFrameListener = new FrameStateListener() {
        long time;

        @Override
        public void onFrameDeactivated() {
          time = System.currentTimeMillis();
        }

        @Override
        public void onFrameActivated() {
          if (myStatusInfo == StatusInfo.JBA_CONNECTED && System.currentTimeMillis() - time > 60 * 60 * 1000) {
            updateConnection(false);
          }
        }
      });
    }

    if (myDisablePluginsListener == null) {
      // Keeps the server's disabled list counts in step with this IDE's disabled_plugins.txt by
      // comparing it with the snapshot taken at the last sync.
      PluginManagerCore.addDisablePluginListener(myDisablePluginsListener = () -> {
        try {
          File localFile = new File(myConfigDir, LOCAL_DISABLED_PLUGINS_FILENAME);
          Set<String> oldPlugins = new LinkedHashSet<>(FileUtil.loadLines(localFile));

          File sourceFile = new File(myIdeConfigPath, "disabled_plugins.txt");
          Set<String> newPlugins = new LinkedHashSet<>(FileUtil.loadLines(sourceFile));

          // Ids present in both sets are dropped from both, leaving oldPlugins as re-enabled ids
          // and newPlugins as newly disabled ids: old {a,b} and new {b,c} become {a} and {c}.
          for (Iterator<String> I = newPlugins.iterator(); I.hasNext();) {
            if (oldPlugins.remove(I.next())) I.remove();
          }
          if (oldPlugins.isEmpty() && newPlugins.isEmpty()) return;

          // The snapshot is refreshed before the counts change so the next comparison starts from
          // the current file.
          FileUtil.copyContent(sourceFile, localFile);

          List<Pair<String, String>> plugins = loadPlugins("disabled_plugins.txt");
          for (String deletedPluginId : oldPlugins) {
            removePlugin(plugins, deletedPluginId);
          }
          for (String newPluginId : newPlugins) {
            addPlugin(plugins, newPluginId);
          }
          savePlugins(plugins, "disabled_plugins.txt");
        }
        catch (Exception e) {
          LOG.error(e);
        }
      });
    }

    if (myPluginListener == null) {
      PluginInstaller.addStateListener(myPluginListener = new PluginStateListener() {
        @Override
        public void install(@NotNull IdeaPluginDescriptor descriptor) {
          try {
            // Only non-bundled plugins that also appear in the plugin repository are counted,
            // matching the filter in getInstalledPlugins.
            if (descriptor.isBundled()) return;
            String pluginId = descriptor.getPluginId().getIdString();
            if (ContainerUtil.find(getRepositoryPlugins(), remote -> remote.getPluginId().getIdString().equals(pluginId)) == null) return;

            List<Pair<String, String>> plugins = loadPlugins("installed_plugins.txt");
            addPlugin(plugins, pluginId);
            savePlugins(plugins, "installed_plugins.txt");
          }
          catch (Exception e) {
            LOG.error(e);
          }
        }

        @Override
        public void uninstall(@NotNull IdeaPluginDescriptor descriptor) {
          try {
            List<Pair<String, String>> plugins = loadPlugins("installed_plugins.txt");
            removePlugin(plugins, descriptor.getPluginId().getIdString());
            savePlugins(plugins, "installed_plugins.txt");
          }
          catch (Exception e) {
            LOG.error(e);
          }
        }
      });
    }
  }

  @NotNull
  private List<Pair<String, String>> loadPlugins(String name) throws IOException {
    // The file alternates id and count lines and is read two lines at a time, so it is expected to
    // hold an even number of lines: "a\n2\nb\n1" gives [(a,2),(b,1)].
    List<String> lines = FileUtil.loadLines(new File(myConfigDir, name));
    List<Pair<String, String>> result = new ArrayList<>();
    for (int i = 0, size = lines.size(); i < size; i += 2) {
      result.add(Pair.create(lines.get(i), lines.get(i + 1)));
    }
    return result;
  }

  private void savePlugins(@NotNull List<Pair<String, String>> plugins, @NotNull String name) throws Exception {
    // Writes the local copy, then sends it to the server through editConfigFile.
    savePlugins(plugins, name, content -> editConfigFile(name, content));
  }

  private void savePlugins(@NotNull List<Pair<String, String>> plugins,
                               @NotNull String name,
                               @NotNull ParameterizedRunnable<String> function) throws Exception {
    // Serializes back into the alternating line format read by loadPlugins, then passes the same
    // text to the callback, which either sends it or collects it into a property map.
    String content = StringUtil.join(plugins, p -> p.first + "\n" + p.second, "\n");
    FileUtil.writeToFile(new File(myConfigDir, name), content);
    function.run(content);
  }

  /**
   * Counts are decimal strings: an unknown id is added with "1", and a known one is incremented,
   * so (a,2) becomes (a,3).
   */
  private static void addPlugin(@NotNull List<Pair<String, String>> plugins, @NotNull String pluginId) {
    Pair<String, String> result = ContainerUtil.find(plugins, p -> p.first.equals(pluginId));
    if (result == null) {
      plugins.add(Pair.create(pluginId, "1"));
    }
    else {
      plugins.set(plugins.indexOf(result), Pair.create(result.first, plusOne(result.second)));
    }
  }

  /**
   * A count of "1" removes the pair; higher counts are decremented, so (a,3) becomes (a,2).
   */
  private static void removePlugin(@NotNull List<Pair<String, String>> plugins, @NotNull String pluginId) {
    Pair<String, String> result = ContainerUtil.find(plugins, p -> p.first.equals(pluginId));
    LOG.assertTrue(result != null);

    if (result.second.equals("1")) {
      plugins.remove(result);
    }
    else {
      plugins.set(plugins.indexOf(result), Pair.create(result.first, minusOne(result.second)));
    }
  }

  private void removeListeners() {
    if (myFrameListener != null) {
      FrameStateManager.getInstance().removeListener(myFrameListener);
      myFrameListener = null;
    }
    if (myDisablePluginsListener != null) {
      PluginManagerCore.removeDisablePluginListener(myDisablePluginsListener);
      myDisablePluginsListener = null;
    }
    if (myPluginListener != null) {
      PluginInstaller.removeStateListener(myPluginListener);
      myPluginListener = null;
    }
  }

  /**
   * Joins this IDE to existing server data: fetches version, file list and OS list, downloads the
   * files, uploads this OS's keymaps if missing, merges local plugin counts into the server lists,
   * then marks the instance connected and installs the provider.
   */
  public void connectThisInstance(boolean reload) {
    try {
      FileUtil.delete(myConfigDir);
      FileUtil.createDirectory(myConfigDir);
      myLocalChanges.clean();

      String[] values = clientGetValues("version", "files", "os");
      myIndex = new FileIndex(values[0], values[1]);

      //Load local files except os dependent
      List<String> localNames = ContainerUtil.filter(myIndex.files.keySet(), fileName -> filterOsName(fileName) &&
                                                                                        isInsideConfigDir(new File(myConfigDir, fileName)));
      // Server names are requested in the order of localNames, and clientGetValues returns values
      // in request order, so results are written back by position.
      String[] files = clientGetValues(ContainerUtil.map2Array(localNames, String.class, fileName -> CloudConfigClientUtil.toServerName(fileName)));
      for (int i = 0, length = files.length; i < length; i++) {
        FileUtil.writeToFile(new File(myConfigDir, localNames.get(i)), files[i]);
      }

      // "os" lists, one per line, the systems whose keymap files are on the server. If this system
      // is missing, its keymap files are copied into the mirror and index and queued for upload,
      // together with the extended list.
      LOG.assertTrue(values[2] != null);
      List<String> osNames = StringUtil.split(values[2], "\n");
      //Copy local os dependent files to server
      String os = CloudConfigClientUtil.getOS();
      Map<String, String> properties = new HashMap<>();
      if (!osNames.contains(os)) {
        FileIndex index = copyConfigs(KEYMAP_CONVERTER, KeymapManagerImpl.class);
        myIndex.files.putAll(index.files);
        for (String file : index.files.keySet()) {
          String name = CloudConfigClientUtil.toServerName(file);
          String content = FileUtil.loadFile(new File(myConfigDir, file));
          properties.put(name, content);
        }
        osNames.add(os);
        properties.put("os", StringUtil.join(osNames, "\n"));
      }

      //Copy, merge and push local plugins
      //1. disabled plugins
      FileUtil.copyContent(new File(myIdeConfigPath, "disabled_plugins.txt"),
                           new File(myConfigDir, LOCAL_DISABLED_PLUGINS_FILENAME));
      // The snapshot is taken before merging, so the disable listener later compares against this
      // state.
      List<String> disabledPluginIds = new ArrayList<>();
      //noinspection deprecation
      PluginManagerCore.loadDisabledPlugins(myIdeConfigPath.getAbsolutePath(), disabledPluginIds);
      appendPlugins(disabledPluginIds, "disabled_plugins.txt", properties, pluginId -> pluginId);
      //2. installed plugin ids
      appendPlugins(getInstalledPlugins(), "installed_plugins.txt", properties, descriptor -> descriptor.getPluginId().getIdString());

      // Nothing is sent when no keymaps or plugins were added; otherwise the counter is
      // incremented and the index is sent with the new files. The version file is written in both
      // cases.
      if (!properties.isEmpty()) {
        properties.put("version", myIndex.nextVersion());
        properties.put("files", myIndex.getFiles());
        clientPut(properties);
      }
      setConnected(myIndex.getVersions());
      setStreamProvider(false, reload);
    }
    catch (Exception e) {
      LOG.error(e);
    }
  }

  /**
   * Builds a fresh index (new base version, counter "0") by copying each storage class's main
   * options file under the converted name, plus its scheme directory. Only children the scheme
   * manager can read are copied, each registered as "dir/child" with the converted directory name.
   */
  @NotNull
  private FileIndex copyConfigs(@NotNull Function2<Class, String, String> nameConverter, @NotNull Class... storageClasses)
    throws Exception {
    FileIndex index = new FileIndex();
    File optionsDir = new File(myIdeConfigPath, "options");
    //Copy components
    for (Class storageClass : storageClasses) {
      State spec = StoreUtil.getStateSpec(storageClass);
      LOG.assertTrue(spec != null);
      //Copy main file
      String name = StreamProviderKt.getFileConfig(spec);
      String outName = nameConverter.invoke(storageClass, name);
      addFile(index, new File(optionsDir, name), outName);
      //Copy scheme file/dir
      String schemeDir = spec.additionalExportFile();
      if (schemeDir.length() > 0) {
        File dir = new File(myIdeConfigPath, schemeDir);
        if (dir.exists() && dir.isDirectory()) {
          SchemeManagerImpl scheme = findScheme(schemeDir);
          String schemeOutDir = nameConverter.invoke(storageClass, schemeDir);
          FileUtil.copyDir(dir, new File(myConfigDir, schemeOutDir), childFile -> {
            String childName = childFile.getName();
            boolean canRead = scheme.canRead(childName);
            if (canRead) {
              //Register with correct file name !!!
              //noinspection ConstantConditions
              index.modifyFile(schemeOutDir + "/" + childName);
            }
            return canRead;
          });
        }
      }
    }
    return index;
  }

  private void addFile(@NotNull FileIndex index, @NotNull File file, @NotNull String name) throws IOException {
    // A missing main file, or a path that is not a regular file, is skipped and gets no index
    // entry.
    if (file.exists() && file.isFile()) {
      index.modifyFile(name);
      FileUtil.copyContent(file, new File(myConfigDir, name));
    }
  }

  /**
   * Seeds both plugin lists for a first instance: every local disabled id and every shareable
   * installed id is written with count 1 ("id\n1" pairs).
   */
  private void addPlugins(FileIndex index) throws Exception {
    //1. disabled plugins
    FileUtil.copyContent(new File(myIdeConfigPath, "disabled_plugins.txt"),
                         new File(myConfigDir, LOCAL_DISABLED_PLUGINS_FILENAME));
    List<String> disabledPlugins = new ArrayList<>();
    //noinspection deprecation
    PluginManagerCore.loadDisabledPlugins(myIdeConfigPath.getAbsolutePath(), disabledPlugins);
    FileUtil.writeToFile(new File(myConfigDir, "disabled_plugins.txt"),
                         StringUtil.join(disabledPlugins, id -> id + "\n1", "\n"));
    index.modifyFile("disabled_plugins.txt");
    //2. installed plugin ids
    FileUtil.writeToFile(new File(myConfigDir, "installed_plugins.txt"),
                         StringUtil.join(getInstalledPlugins(), descriptor -> descriptor.getPluginId().getIdString() + "\n1", "\n"));
    index.modifyFile("installed_plugins.txt");
  }

  private <T> void appendPlugins(@NotNull List<T> localPlugins,
                                 @NotNull String name,
                                 @NotNull Map<String, String> properties,
                                 @NotNull Function<T, String> converter) throws Exception {
    // An empty list leaves both the file and properties untouched, so the caller can tell from an
    // empty map that nothing needs sending.
    if (localPlugins.isEmpty()) return;

    List<Pair<String, String>> plugins = loadPlugins(name);
    for (T descriptor : localPlugins) {
      addPlugin(plugins, converter.fun(descriptor));
    }
    myIndex.modifyFile(name);
    // The merged text goes into properties under its server name rather than being sent now, so
    // the caller can send everything in one put.
    savePlugins(plugins, name, content -> properties.put(CloudConfigClientUtil.toServerName(name), content));
  }

  @NotNull
  private static List<IdeaPluginDescriptor> getInstalledPlugins() throws Exception {
    List<IdeaPluginDescriptor> plugins = new ArrayList<>();
    ContainerUtil.addAll(plugins, PluginManagerCore.getPlugins());
    plugins.addAll(InstalledPluginsState.getInstance().getInstalledPlugins());
    // Keeps loaded and newly installed plugins that are enabled, not bundled, and not marked
    // deleted.
    plugins = ContainerUtil.filter(plugins, descriptor -> {
      if (descriptor instanceof IdeaPluginDescriptorImpl && ((IdeaPluginDescriptorImpl)descriptor).isDeleted()) return false;
      return !descriptor.isBundled() && descriptor.isEnabled();
    });
    // The repository is queried only when there is something to filter; only plugins found there
    // are kept, since only those can be installed elsewhere.
    if (!plugins.isEmpty()) {
      List<IdeaPluginDescriptor> repositoryPlugins = getRepositoryPlugins();
      plugins = ContainerUtil.filter(plugins, local -> {
        PluginId id = local.getPluginId();
        return ContainerUtil.find(repositoryPlugins, remote -> remote.getPluginId().compareTo(id) == 0) != null;
      });
    }
    return plugins;
  }

  /**
   * Repository plugin list cached for the process lifetime once a load succeeds.
   */
  private static List<IdeaPluginDescriptor> myRepositoryPlugins;

  @NotNull
  private static List<IdeaPluginDescriptor> getRepositoryPlugins() throws Exception {
    if (myRepositoryPlugins == null) {
      // Loads on a pooled thread and blocks on get(). If loading fails, the exception propagates,
      // the cache stays null and the next call retries.
      myRepositoryPlugins = ApplicationManager.getApplication().executeOnPooledThread(() -> RepositoryHelper.loadPlugins(null)).get();
    }
    return myRepositoryPlugins;
  }

  /**
   * A null set means check both lists. An empty set, or one naming neither plugin file, means
   * nothing to do. Otherwise the lists are rebuilt from the mirror files and, with auto-update on,
   * applied.
   */
  private void updatePlugins(@Nullable Set<String> changedFiles) throws Exception {
    boolean checkDisabled = true;
    boolean checkInstalled = true;
    if (changedFiles != null) {
      if (changedFiles.isEmpty()) return;

      checkDisabled = changedFiles.contains("disabled_plugins.txt");
      checkInstalled = changedFiles.contains("installed_plugins.txt");
      if (!checkDisabled && !checkInstalled) return;
    }

    Map<String, IdeaPluginDescriptor> plugins = ContainerUtil.map2Map(PluginManagerCore.getPlugins(),
                                                                      descriptor -> Pair.create(descriptor.getPluginId().getIdString(),
                                                                                                descriptor));
    if (checkDisabled) {
      // Plugins the shared disabled list names that are still enabled here.
      myNotDisabled = new ArrayList<>();
      for (Pair<String, String> info : loadPlugins("disabled_plugins.txt")) {
        IdeaPluginDescriptor plugin = plugins.get(info.first);
        if(plugin != null && plugin.isEnabled()) {
          myNotDisabled.add(plugin);
        }
      }
    }

    if (checkInstalled) {
      List<IdeaPluginDescriptor> repositoryPlugins = getRepositoryPlugins();
      myNotInstalled = new ArrayList<>();
      List<Pair<String, String>> cloudPlugins = loadPlugins("installed_plugins.txt");
      for (Pair<String, String> info : cloudPlugins) {
        // Ids in the shared installed list that are not loaded here, kept only if the repository
        // offers them.
        if (plugins.get(info.first) == null) {
          IdeaPluginDescriptor repositoryPlugin =
            ContainerUtil.find(repositoryPlugins, descriptor -> info.first.equals(descriptor.getPluginId().getIdString()));
          if(repositoryPlugin != null) {
            myNotInstalled.add(repositoryPlugin);
          }
        }
      }
      // Shareable local plugins missing from the shared installed list.
      myNotDeleted = new ArrayList<>();
      for (IdeaPluginDescriptor plugin : getInstalledPlugins()) {
        String pluginId = plugin.getPluginId().getIdString();
        if (ContainerUtil.find(cloudPlugins, p -> pluginId.equals(p.first)) == null) {
          myNotDeleted.add(plugin);
        }
      }
    }

    if (myAutoUpdatePlugins) {
      executePlugins();
    }
  }

  public static void disablePlugin(@NotNull IdeaPluginDescriptor descriptor) {
    PluginManagerCore.disablePlugin(descriptor.getPluginId().getIdString());
  }

  public static void deletePlugin(@NotNull IdeaPluginDescriptor descriptor) {
    ((IdeaPluginDescriptorImpl)descriptor).setDeleted(true);
    try {
      PluginInstaller.prepareToUninstall(descriptor.getPluginId());
    }
    catch (IOException e) {
      PluginManagerMain.LOG.error(e);
    }
  }

  public void executePlugins() {
    // Does nothing when no differences exist. If nothing must be installed, it restarts right
    // after disabling and deleting; otherwise installPlugins restarts once downloads finish.
    if (!myNotDisabled.isEmpty() || !myNotDeleted.isEmpty() || !myNotInstalled.isEmpty()) {
      for (IdeaPluginDescriptor descriptor : new ArrayList<>(myNotDisabled)) {
        disablePlugin(descriptor);
      }
      for (IdeaPluginDescriptor descriptor : new ArrayList<>(myNotDeleted)) {
        deletePlugin(descriptor);
      }
      if (myNotInstalled.isEmpty()) {
        PluginManagerConfigurable.shutdownOrRestartApp();
      }
      else {
        installPlugins(new ArrayList<>(myNotInstalled));
      }
    }
  }

  public void installPlugins(@NotNull final List<IdeaPluginDescriptor> installList) {
    // Removed up front so the UI stops offering these plugins; onCancel puts them back.
    myNotInstalled.removeAll(installList);
    ProgressManager.getInstance().run(new Task.Backgroundable(null, "Download JBA Cloud Shared Plugins") {
      final List<PluginDownloader> myDownloaders = new ArrayList<>();

      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        // Each plugin is prepared on the background thread; one that fails is logged and skipped
        // while the rest continue.
        for (IdeaPluginDescriptor ideaPluginDescriptor : installList) {
          try {
            PluginDownloader downloader = PluginDownloader.createDownloader(ideaPluginDescriptor);
            downloader.prepareToInstall(indicator);
            myDownloaders.add(downloader);
          }
          catch (IOException e) {
            PluginManagerMain.LOG.error(e);
          }
        }
      }

      @Override
      public void onCancel() {
        myNotInstalled.addAll(installList);
      }

      @Override
      public void onSuccess() {
        // Installs only the downloads that were prepared, then restarts.
        for (PluginDownloader downloader : myDownloaders) {
          try {
            downloader.install();
          }
          catch (IOException e) {
            PluginManagerMain.LOG.error(e);
          }
        }
        PluginManagerConfigurable.shutdownOrRestartApp();
      }
    });
  }

  @NotNull
  private static SchemeManagerImpl findScheme(@NotNull String fileSpec) {
    // Returns the first scheme manager whose file spec equals the given directory, or null if none
    // matches.
    Ref<SchemeManagerImpl> result = new Ref<>();
    ((SchemeManagerFactoryBase)SchemeManagerFactory.getInstance()).process(new Function1<SchemeManagerImpl<Scheme, ? extends Scheme>, Unit>() {
      @Override
      public Unit invoke(SchemeManagerImpl<Scheme, ? extends Scheme> manager) {
        if (result.isNull() && fileSpec.equals(manager.getFileSpec())) {
          result.set(manager);
        }
        return null;
      }
    });
    return result.get();
  }

  private void pushToServer(boolean cleanup) throws IOException {
    Map<String, String> properties = new HashMap<>();
    properties.put("version", myIndex.version);
    // Nulling the old server files first and then writing current contents over the same keys
    // leaves only stale files set to null.
    if (cleanup) filesToNull(properties);

    for (String file : myIndex.files.keySet()) {
      String name = CloudConfigClientUtil.toServerName(file);
      String content = FileUtil.loadFile(new File(myConfigDir, file));
      properties.put(name, content);
    }
    properties.put("files", myIndex.getFiles());
    // The OS list restarts with only this system, since only this system's keymaps were copied.
    properties.put("os", CloudConfigClientUtil.getOS());
    clientPut(properties);
    setConnected(myIndex.getVersions());
  }

  /**
   * Records the synced index locally and persists JBA_CONNECTED and the auto-update flag.
   */
  private void setConnected(String version) throws IOException {
    writeVersion(version);
    myStatusInfo = StatusInfo.JBA_CONNECTED;
    storeStateIO();
    storeAutoUpdatePlugins();
  }

  /**
   * Sends one file change, and is what savePlugins calls. It syncs first so the counter is
   * incremented from the server's latest index, then queues the change if the server is
   * unreachable.
   */
  public void editConfigFile(@NotNull String fileName, @Nullable String content) {
    boolean delete = content == null;
    updateConnection(false);
    if (myIOError) {
      myLocalChanges.addFile(fileName, delete);
      return;
    }
    LOG.info("=== " + (delete ? "Delete" : "Edit") + " File: " + fileName + " ===");
    try {
      Map<String, String> properties = new HashMap<>();
      if (delete) {
        // Deleting a file the index does not list sends nothing.
        if (myIndex.files.remove(fileName) == null) return;
      }
      else {
        myIndex.modifyFile(fileName);
      }
      properties.put(CloudConfigClientUtil.toServerName(fileName), content);
      // Each edit increments the global counter, e.g. "b:3" to "b:4"; modifyFile above gives an
      // edited file the next per-file version.
      properties.put("version", myIndex.nextVersion());
      properties.put("files", myIndex.getFiles());
      clientPut(properties);
      writeVersion(myIndex.getVersions());
    }
    catch (Exception e) {
      LOG.error(e);
    }
  }

  /**
   * Replays queued changes in one put. An edited file no longer on disk is skipped, and a delete
   * is sent only for names in the index. The counter is incremented even if no file qualified.
   */
  private void editConfigFiles(@NotNull Set<String> editedFiles, @NotNull Set<String> deletedFiles) throws Exception {
    Map<String, String> properties = new HashMap<>();
    for (String fileSpec : editedFiles) {
      File file = new File(myConfigDir, fileSpec);
      if (file.exists()) {
        myIndex.modifyFile(fileSpec);
        properties.put(CloudConfigClientUtil.toServerName(fileSpec), FileUtil.loadFile(file));
        LOG.info("=== LC->Server.Edit File: " + fileSpec + " ===");
      }
    }
    for (String fileSpec : deletedFiles) {
      if (myIndex.files.remove(fileSpec) != null) {
        properties.put(CloudConfigClientUtil.toServerName(fileSpec), null);
        LOG.info("=== LC->Server.Delete File: " + fileSpec + " ===");
      }
    }
    properties.put("version", myIndex.nextVersion());
    properties.put("files", myIndex.getFiles());
    clientPut(properties);
    writeVersion(myIndex.getVersions());
  }

  @NotNull
  private static String plusOne(@NotNull String value) {
    // Counters are decimal strings; non-numeric text makes parseInt throw NumberFormatException.
    return Integer.toString(Integer.parseInt(value) + 1);
  }

  @NotNull
  private static String minusOne(@NotNull String value) {
    return Integer.toString(Integer.parseInt(value) - 1);
  }

  private void storeState() {
    try {
      storeStateIO();
    }
    catch (IOException e) {
      LOG.error(e);
    }
  }

  private void storeStateIO() throws IOException {
    // Writes the enum name so beforeApplicationLoaded can read it back with valueOf.
    FileUtil.writeToFile(myStatusFile, myStatusInfo.name());
  }

  private void storeAutoUpdatePlugins() {
    try {
      FileUtil.writeToFile(myAutoUpdatePluginsFile, myAutoUpdatePlugins ? "1" : "0");
    }
    catch (IOException e) {
      LOG.error(e);
    }
  }


  @NotNull
  private List<String> readVersionList() throws IOException {
    // First element is the version, the rest are name/version pairs, matching the FileIndex(List)
    // constructor.
    return StringUtil.split(FileUtil.loadFile(myVersionFile), "\n");
  }

  private void writeVersion(String version) throws IOException {
    FileUtil.writeToFile(myVersionFile, version);
  }

  /**
   * Installing (noProvider false) also registers listeners; reload reinitializes the three
   * components from the mirror, or from the IDE's options directory when removing. Removing clears
   * the plugin differences; installing recomputes them, through invokeLater during startup.
   */
  private void setStreamProvider(boolean noProvider, boolean reload) throws Exception {
    StreamProvider streamProvider = noProvider ? null : new ApplicableStreamProvider(myConfigDir, this);
    getStateStorageManager().setStreamProvider(streamProvider);

    if (!noProvider) initListeners();

    if (reload) {
      File optionsDir = noProvider ? new File(myIdeConfigPath, "options") : myConfigDir;
      reloadComponents(optionsDir, !noProvider, null, LafManagerImpl.class, KeymapManagerImpl.class, EditorColorsManagerImpl.class);
    }
    if (noProvider) {
      myNotInstalled = Collections.emptyList();
      // All three fields end up sharing one immutable empty list.
      myNotDeleted = myNotDisabled = myNotInstalled;
    }
    else if (myBeforeApplicationLoadedStart) {
      myBeforeApplicationLoadedStart = false;
      ApplicationManager.getApplication().invokeLater(() -> {
        try {
          updatePlugins(null);
        }
        catch (Exception e) {
          LOG.error(e);
        }
      });
    }
    else {
      updatePlugins(null);
    }
  }

  /**
   * Compares local and remote per-file versions: a local name missing remotely is deleted, a
   * differing version is downloaded, and a remote-only name is downloaded. Local {a:1,b:2} against
   * remote {a:1,c:0} deletes b and fetches c.
   */
  private void updateFiles(@NotNull FileIndex remoteIndex, boolean reload) throws Exception {
    LOG.info("=== Update Files ===");

    Set<String> changedFiles = new HashSet<>();

    Map<String, String> remoteFiles = new HashMap<>(remoteIndex.files);
    List<File> files = new ArrayList<>();
    List<String> serverNames = new ArrayList<>();
    for (Map.Entry<String, String> entry : myIndex.files.entrySet()) {
      String fileName = entry.getKey();
      String remoteVersion = remoteFiles.remove(fileName);

      if (remoteVersion == null || !remoteVersion.equals(entry.getValue())) {
        updateFile(changedFiles, fileName, remoteVersion == null, files, serverNames);
      }
    }
    for (String fileName : remoteFiles.keySet()) {
      updateFile(changedFiles, fileName, false, files, serverNames);
    }
    // All downloads go in one request and are written back by position.
    String[] content = clientGetValues(ArrayUtil.toStringArray(serverNames));
    for (int i = 0, length = content.length; i < length; i++) {
      FileUtil.writeToFile(files.get(i), content[i]);
    }
    if (reload && !changedFiles.isEmpty()) {
      reloadComponents(myConfigDir, true, changedFiles, LafManagerImpl.class, KeymapManagerImpl.class, EditorColorsManagerImpl.class);
    }
    updatePlugins(changedFiles);

    // The version file and myIndex move to the remote index only after every file is written and
    // plugins are updated, so a failure earlier leaves the old version and the next sync retries.
    writeVersion(remoteIndex.getVersions());
    myIndex = remoteIndex;
  }

  /**
   * Prefixes that mark a file as belonging to one operating system.
   */
  private static final String[] OS_NAMES = {"mac", "win", "linux", "freebsd", "unix", "unknown"};

  /**
   * Accepts files prefixed with this system's name or with no known system prefix. With OS "win",
   * "mac.x" is rejected while "win.x" and "x" are accepted.
   */
  private static boolean filterOsName(@NotNull String fileName) {
    if (!fileName.startsWith(CloudConfigClientUtil.getOS() + ".")) {
      for (String name : OS_NAMES) {
        if (fileName.startsWith(name + ".")) return false;
      }
    }
    return true;
  }

  private void updateFile(Set<String> changedFiles,
                          String fileName,
                          boolean delete,
                          @NotNull List<File> files,
                          @NotNull List<String> serverNames) {
    File file = new File(myConfigDir, fileName);
    // Names that resolve outside the mirror, such as "../x", are never written or deleted.
    if (!isInsideConfigDir(file)) {
      LOG.info("=== Update File(Skip): " + fileName + " ===");
      return;
    }
    // Deletes act immediately; edits are collected for a batched download, skipping other systems'
    // files.
    if (delete) {
      FileUtil.delete(file);
      LOG.info("=== Update File(Delete): " + fileName + " ===");
    }
    else {
      if (!filterOsName(fileName)) {
        LOG.info("=== Update File(Skip): " + fileName + " ===");
        return;
      }
      files.add(file);
      serverNames.add(CloudConfigClientUtil.toServerName(fileName));
      LOG.info("=== Update File(Edit): " + fileName + " ===");
    }
    // Records the top-level entry: "keymaps/a.xml" gives "keymaps", while "x.xml" has no slash, so
    // substringBefore yields nothing and the whole name is kept. reloadComponents matches these
    // against scheme directories and main file names.
    changedFiles.add(StringUtil.defaultIfEmpty(StringUtil.substringBefore(fileName, "/"), fileName));
  }

  private boolean isInsideConfigDir(@NotNull File file) {
    try {
      Path dir = myConfigDir.getCanonicalFile().toPath();
      Path path = file.getCanonicalFile().toPath();
      // Compares canonical paths so ".." and symbolic links are resolved; the directory itself
      // does not count, and a canonicalization failure counts as outside.
      return path.startsWith(dir) && !path.equals(dir);
    }
    catch (IOException e) {
      return false;
    }
  }

  /**
   * For each storage class, schedules a reload of its scheme manager when its scheme directory
   * changed (or always when changedFiles is null), and points its cached XML storage at
   * optionsDir, marking it deleted when the file is absent. It then reinitializes the collected
   * components in one batch update and notifies the color scheme manager.
   */
  private static void reloadComponents(@NotNull File optionsDir,
                                       boolean streamProvider,
                                       @Nullable Set<String> changedFiles,
                                       @NotNull Class... storageClasses) {
    Set<String> componentNames = new LinkedHashSet<>();
    Set<StateStorage> changedStorages = new HashSet<>();

    List<SchemeManagerImpl> schemes = new ArrayList<>();

    StateStorageManagerImpl storageManager = getStateStorageManager();
    for (Class storageClass : storageClasses) {
      State spec = StoreUtil.getStateSpec(storageClass);
      LOG.assertTrue(spec != null);

      boolean addComponent = false;

      String schemeDir = spec.additionalExportFile();
      // A changed scheme directory also forces the owning component to reinitialize.
      if (schemeDir.length() > 0 && (changedFiles == null || changedFiles.contains(schemeDir))) {
        schemes.add(findScheme(schemeDir));
        addComponent = true;
      }

      String name = StreamProviderKt.getFileConfig(spec);
      boolean exists = new File(optionsDir, name).exists();
      StateStorage storage = storageManager.findCachedFileStorage(name);
      LOG.assertTrue(storage instanceof XmlElementStorage);
      changedStorages.add(storage);
      ((XmlElementStorage)storage).updatedFrom(componentNames, !exists, streamProvider);
      if (addComponent || changedFiles == null || changedFiles.contains(name)) {
        componentNames.add(spec.name());
      }
    }
    for (SchemeManagerImpl scheme : schemes) {
      scheme.reload();
    }
    Application application = ApplicationManager.getApplication();
    ComponentStoreImpl store = (ComponentStoreImpl)ServiceKt.getStateStore(application);
    Collection<String> notReloadableComponents = store.getNotReloadableComponents(componentNames);
    // Every collected component is expected to support reloading in place.
    LOG.assertTrue(notReloadableComponents.isEmpty());
    StateStorageBaseKt.runBatchUpdate(application.getMessageBus(), new Function0<Object>() {
      public Object invoke() {
        store.reinitComponents(componentNames, changedStorages, notReloadableComponents);
        return null;
      }
    });

    ((EditorColorsManagerImpl)EditorColorsManager.getInstance()).schemeChangedOrSwitched(null);

    LOG.info("=== Reload components: " + componentNames + " ===");
  }

  private static boolean isStreamProviderEnabled() {
    StreamProvider provider = getStateStorageManager().getStreamProvider();
    return provider != null && provider.getEnabled();
  }

  @NotNull
  private static StateStorageManagerImpl getStateStorageManager() {
    return (StateStorageManagerImpl)ServiceKt.getStateStore(ApplicationManager.getApplication()).getStateStorageManager();
  }

  private void filesToNull(@NotNull Map<String, String> properties) throws IOException {
    // The server list alternates name and version, so every even index is a file name.
    List<String> files = clientGetList("files", "\n");
    for (int i = 0, size = files.size(); i < size; i += 2) {
      properties.put(CloudConfigClientUtil.toServerName(files.get(i)), null);
    }
  }

  @NotNull
  private Map<String, String> clientGet(@NotNull String... properties) throws IOException {
    Map<String, String> result;
    try {
      // Every successful call clears myIOError and every IOException sets it, so the flag reflects
      // the most recent call.
      result = myClient.get(CloudConfigClientUtil.getName(), properties);
      myNetworkStatistics.addBytes(result);
      myIOError = false;
    }
    catch (IOException e) {
      myIOError = true;
      throw e;
    }
    finally {
      myNetworkStatistics.save();
    }
    return result;
  }

  @NotNull
  private String[] clientGetValues(@NotNull String... properties) throws IOException {
    // Values come back in request order; keys the server lacks give null.
    Map<String, String> keyValue = clientGet(properties);
    String[] values = new String[properties.length];
    for (int i = 0, length = properties.length; i < length; i++) {
      values[i] = keyValue.get(properties[i]);
    }
    return values;
  }

  @NotNull
  private List<String> clientGetList(@NotNull String property, @NotNull String separator) throws IOException {
    String value = clientGetValue(property);
    // A missing property gives an empty list rather than null.
    return value == null ? Collections.emptyList() : StringUtil.split(value, separator);
  }

  @Nullable
  private String clientGetValue(@NotNull String property) throws IOException {
    return clientGet(property).get(property);
  }

  private void clientPut(@NotNull Map<String, String> properties) throws IOException {
    try {
      // Bytes are counted before sending, so a failed put is counted too.
      myNetworkStatistics.addBytes(properties);
      myClient.put(CloudConfigClientUtil.getName(), properties);
      myIOError = false;
    }
    catch (IOException e) {
      myIOError = true;
      throw e;
    }
    finally {
      myNetworkStatistics.save();
    }
  }

  private static void logDebug(@NotNull Exception e) {
    LOG.debug(e);
  }

  /**
   * Edits and deletes made while the server was unreachable, persisted in local.changes as edited
   * names, one blank line, then deleted names.
   */
  private class LocalChanges {
    private final Set<String> myEditedFiles = new LinkedHashSet<>();
    private final Set<String> myDeletedFiles = new LinkedHashSet<>();

    private final File myFile = new File(myConfigDir, "local.changes");

    public void load() {
      try {
        if (myFile.exists()) {
          Set<String> lines = myEditedFiles;
          // Lines before the first blank line are edits and the rest are deletes: "a\nb\n\nc"
          // gives edited {a,b} and deleted {c}.
          for (String line : FileUtil.loadLines(myFile)) {
            if (line.isEmpty()) {
              lines = myDeletedFiles;
            }
            else {
              lines.add(line);
            }
          }
          LOG.info("=== Local Changes: " + myEditedFiles + " : " + myDeletedFiles + " ===");
        }
      }
      catch (IOException e) {
        LOG.error(e);
      }
    }

    public void addFile(String file, boolean delete) {
      LOG.info("=== LC." + (delete ? "Delete" : "Edit") + " File: " + file + " ===");

      // Deleting a file the server index knows is recorded. Deleting a never-synced file only
      // cancels a pending record, and an edit cancels a pending delete of the same name.
      if (delete) {
        if (myIndex.files.containsKey(file)) {
          myDeletedFiles.add(file);
        }
        else {
          myDeletedFiles.remove(file);
        }
        myEditedFiles.remove(file);
      }
      else {
        myEditedFiles.add(file);
        myDeletedFiles.remove(file);
      }
      // An empty queue removes the file so the next load finds nothing.
      if (isEmpty()) {
        FileUtil.delete(myFile);
      }
      else {
        doSave();
      }
    }

    private boolean isEmpty() {
      return myEditedFiles.isEmpty() && myDeletedFiles.isEmpty();
    }

    public void save() {
      if (!isEmpty()) {
        doSave();
      }
    }

    private void doSave() {
      try {
        // Edited {a} and deleted {c} give "a\n\nc". With no edits the text starts with the blank
        // separator ("\nc"), so load reads every name as a delete.
        FileUtil.writeToFile(myFile, StringUtil.join(myEditedFiles, "\n") + (myEditedFiles.isEmpty() ? "" : "\n") + "\n" + StringUtil
          .join(myDeletedFiles, "\n"));
      }
      catch (IOException e) {
        LOG.error(e);
      }
    }

    public void apply() {
      // Skipped while offline; the queue is cleared only after editConfigFiles succeeds, so a
      // failed replay is kept for the next attempt.
      if (myIOError || isEmpty()) return;
      try {
        editConfigFiles(myEditedFiles, myDeletedFiles);
        clean();
      }
      catch (Exception e) {
        LOG.error(e);
      }
    }

    public void clean() {
      myEditedFiles.clear();
      myDeletedFiles.clear();
      FileUtil.delete(myFile);
    }
  }

  /**
   * Index of synced files. version is "base:counter" and files maps each name to its own version
   * string; the base identifies one seeding of the server, and the counter increases with every
   * change.
   */
  private static class FileIndex {
    public String version;

    private String myBaseVersion;
    private String myIndexVersion;

    public final Map<String, String> files;

    public FileIndex(@NotNull String version) {
      files = new LinkedHashMap<>();
      readVersion(version);
    }

    public FileIndex(@NotNull String version, @NotNull String values) {
      files = new LinkedHashMap<>();
      readVersion(version);
      readIndex(StringUtil.split(values, "\n"));
    }

    public FileIndex(@NotNull List<String> values) {
      files = new LinkedHashMap<>();
      // Takes the version from the head of the caller's list, removing it, and reads the rest as
      // name/version pairs.
      LOG.assertTrue(!values.isEmpty());

      readVersion(values.remove(0));
      readIndex(values);
    }

    public FileIndex() {
      files = new LinkedHashMap<>();
      String time = Long.toString(System.currentTimeMillis());
      // Base is the first and last four digits of the current millisecond count: "1111222233334"
      // gives "11113334", so the version becomes "11113334:0".
      myBaseVersion = time.substring(0, 4) + time.substring(time.length() - 4);
      myIndexVersion = "0";
      updateVersion();
    }

    private void readVersion(@NotNull String version) {
      this.version = version;
      // "abc:7" gives base "abc" and counter "7"; text without a colon fails the assertions.
      myBaseVersion = StringUtil.substringBefore(version, ":");
      LOG.assertTrue(myBaseVersion != null);
      myIndexVersion = StringUtil.substringAfter(version, ":");
      LOG.assertTrue(myIndexVersion != null);
    }

    public void readIndex(@NotNull List<String> values) {
      // Values alternate name and version and are read in pairs.
      for (int i = 0, size = values.size(); i < size; i += 2) {
        files.put(values.get(i), values.get(i + 1));
      }
    }

    public void modifyFile(@NotNull String name) {
      // A new file gets the current counter and an existing one its own version plus one: with
      // counter "4", new "x" gets "4" and an existing "3" becomes "4".
      String fileVersion = files.get(name);
      if (fileVersion == null) {
        files.put(name, myIndexVersion);
      }
      else {
        files.put(name, plusOne(fileVersion));
      }
    }

    private void updateVersion() {
      version = myBaseVersion + ":" + myIndexVersion;
    }

    @NotNull
    public String nextVersion() {
      // Increments only the counter; the base stays, which is what testNextIndexVersion relies on.
      myIndexVersion = plusOne(myIndexVersion);
      updateVersion();
      return version;
    }

    public boolean testNextIndexVersion(@NotNull FileIndex index) {
      // True only when the base matches and the counters differ, i.e. the other index comes from
      // the same seeding with a different change count.
      return myBaseVersion.equals(index.myBaseVersion) && !myIndexVersion.equals(index.myIndexVersion);
    }

    @NotNull
    public String getFiles() {
      // Produces "a\n1\nb\n2\n" for {a:1,b:2}, including a trailing newline, which the split used
      // on read-back accepts.
      StringBuilder files = new StringBuilder();
      for (Map.Entry<String, String> entry : this.files.entrySet()) {
        files.append(entry.getKey()).append("\n").append(entry.getValue()).append("\n");
      }
      return files.toString();
    }

    @NotNull
    public String getVersions() {
      // Format of the version file: the version line followed by getFiles, read back by
      // readVersionList.
      return version + "\n" + getFiles();
    }
  }
}

// Stand-in for the host IDE's application: the Swing event thread, one pool of threads and the application services; at start <config> gets a disabled_plugins.txt.
package com.intellij.openapi.application;

import com.intellij.openapi.util.*;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.messages.MessageBus;
import org.jetbrains.annotations.NotNull;

import javax.swing.SwingUtilities;
import java.io.*;
import java.util.*;
import java.util.concurrent.*;

public class Application {
  private static final ExecutorService ourPool = Executors.newCachedThreadPool(runnable -> {
    Thread thread = new Thread(runnable, "ApplicationImpl pooled thread");
    thread.setDaemon(true);
    return thread;
  });
  private final Map<Class<?>, Object> myServices = new HashMap<>();
  private final MessageBus myMessageBus = new MessageBus();
  private volatile boolean myUnitTestMode = Boolean.getBoolean("idea.is.unittest");

  public Application() {
    String configPath = System.getProperty("idea.config.path");
    File disabledPlugins = new File(configPath, "disabled_plugins.txt");
    try {
      if (configPath != null && !disabledPlugins.exists()) FileUtil.writeToFile(disabledPlugins, "");
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  public boolean isUnitTestMode() {
    return myUnitTestMode;
  }

  public void setUnitTestMode(boolean unitTestMode) {
    myUnitTestMode = unitTestMode;
  }

  /**
   * Empty here; the real method fails when called without read access.
   */
  public void assertReadAccessAllowed() {
  }

  public <T> T runReadAction(Computable<T> computation) {
    // No read lock is taken here, unlike the real read action.
    return computation.compute();
  }

  public void invokeLater(@NotNull Runnable runnable, @NotNull Condition<?> expired) {
    SwingUtilities.invokeLater(() -> {
      if (!expired.value(null)) runnable.run();
    });
  }

  public void invokeLater(@NotNull Runnable runnable) {
    SwingUtilities.invokeLater(runnable);
  }

  @NotNull
  public <T> Future<T> executeOnPooledThread(@NotNull Callable<T> action) {
    return ourPool.submit(action);
  }

  @NotNull
  public MessageBus getMessageBus() {
    return myMessageBus;
  }

  /**
   * Empty here; the real method writes settings to disk.
   */
  public void saveSettings() {
  }

  @NotNull
  public synchronized <T> T getService(@NotNull Class<T> serviceClass) {
    Object service = myServices.get(serviceClass);
    if (service == null) {
      try {
        service = serviceClass.getConstructor().newInstance();
      }
      catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
      myServices.put(serviceClass, service);
    }
    return serviceClass.cast(service);
  }
}

/*
 * Base class for a project's TypeScript compiler service. Subclasses create the language service
 * and implement the compile, update and error calls, while this class owns the one running
 * service. getProcess hands that service out, creating it on demand and recreating it after an
 * error or timeout up to a restart limit; sendCommand sends through it without waiting, and
 * dispose shuts it down. On its first get, myInitialization fills in the node interpreter path
 * from PATH when the settings have none.
 */
package com.intellij.lang.typescript.compiler;

import com.intellij.lang.javascript.service.JSLanguageService;
import com.intellij.lang.javascript.service.JSLanguageServiceAnnotationResult;
import com.intellij.lang.javascript.service.JSLanguageServiceResultContainer;
import com.intellij.lang.javascript.service.JSLanguageServiceToolWindowInfoReporter;
import com.intellij.lang.javascript.service.JSLanguageServiceToolWindowManager;
import com.intellij.lang.javascript.service.JSLanguageServiceUpdateContext;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.typescript.compiler.languageService.TypeScriptLanguageServiceUtil;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptServiceCommandClean;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.ThreeState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class TypeScriptCompilerService implements Disposable {
  protected static final Logger LOGGER = Logger.getInstance(TypeScriptCompilerService.class);
  private static final int MAX_RESTARTS = 3;

  @NotNull protected final Project myProject;
  @NotNull protected final TypeScriptCompilerSettings mySettings;
  @Nullable protected final JSLanguageServiceToolWindowManager myToolWindowManager = new JSLanguageServiceToolWindowManager();
  @NotNull protected final JSLanguageService.ServiceInfoReporter myDefaultReporter;
  /**
   * Nothing in this class resets the counter, so the restart limit covers the whole life of the
   * service object.
   */
  protected final AtomicInteger myFailCount = new AtomicInteger();
  /**
   * The value is UNSURE until something decides whether an interpreter is there, and nothing in
   * this class changes it.
   */
  protected volatile ThreeState myHasInterpreter = ThreeState.UNSURE;
  protected volatile int[] myErrorCodeFixes = new int[0];
  protected final NotNullLazyValue<Boolean> myInitialization;
  /**
   * The field is volatile so that the unsynchronized getters see a service set inside getProcess.
   */
  private volatile JSLanguageService myService;

  protected TypeScriptCompilerService(@NotNull Project project, @NotNull TypeScriptCompilerSettings settings) {
    myProject = project;
    mySettings = settings;
    myDefaultReporter = new JSLanguageServiceToolWindowInfoReporter(project, myToolWindowManager, false);
    myInitialization = NotNullLazyValue.lazy(() -> {
      if (settings.nodeInterpreterPath == null) settings.nodeInterpreterPath = TypeScriptLanguageServiceUtil.findNodeInPath();
      return true;
    });
  }

  @Nullable
  protected abstract JSLanguageService createLanguageService();

  public abstract void sendCleanCommandToCompiler(@NotNull TypeScriptServiceCommandClean command);

  @Nullable
  public abstract Future<List<JSLanguageServiceAnnotationResult>> updateFilesAndGetErrors(@NotNull TypeScriptCompileInfoBuilder.FileHighlightingInfo info,
                                                                                         boolean updateErrorsInReporter);

  public abstract void addFileToCompileQueue(@NotNull List<VirtualFile> files);

  @Nullable
  public abstract Future<Boolean> update(@NotNull JSLanguageServiceUpdateContext context);

  @Nullable
  public abstract Future<JSLanguageServiceResultContainer> compileFileAndGetErrors(@NotNull VirtualFile file);

  @Nullable
  public abstract Future<JSLanguageServiceResultContainer> compileConfigProjectAndGetErrors(@NotNull TypeScriptConfig config);

  @Nullable
  public synchronized JSLanguageService getProcess() {
    JSLanguageService service = myService;
    // The count goes up on every check of a failed service, and a restart happens only while the
    // new count is below 3. The first two failures restart the service; from the third on, the
    // failed service is returned as it is.
    if (service != null && service.getState() == JSLanguageService.State.ERROR_OR_TIMEOUT && myFailCount.incrementAndGet() < MAX_RESTARTS) {
      service = null;
    }
    // createLanguageService runs inside a read action, and if it returns null, myService stays
    // null and the next call tries again.
    if (service == null) ReadAction.run(() -> myService = createLanguageService());
    return myService;
  }

  /**
   * Returns the current service, possibly null, without creating or restarting one.
   */
  public JSLanguageService getLSProcess() {
    return myService;
  }

  public boolean isServiceCreated() {
    return myService != null;
  }

  protected void sendCommand(@NotNull JSLanguageServiceObject command) {
    JSLanguageService process = getProcess();
    // The answer is ignored, and nothing is sent when no service can be created.
    if (process != null) process.executeNoBlocking(command, answer -> {});
  }

  @NotNull
  protected GlobalSearchScope getScope() {
    return GlobalSearchScope.projectScope(myProject);
  }

  @NotNull
  public JSLanguageService.ServiceInfoReporter getDefaultReporter() {
    return myDefaultReporter;
  }

  @Nullable
  public JSLanguageServiceToolWindowManager getToolWindowManager() {
    return myToolWindowManager;
  }

  public int[] getErrorCodeFixes() {
    return myErrorCodeFixes;
  }

  @Override
  public void dispose() {
    JSLanguageService service = myService;
    if (service != null) service.dispose();
  }
}

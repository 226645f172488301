/*
 * Connects the IDE to a TypeScript language service process: it sends file updates, asks for
 * diagnostics, compiles files and reloads projects. Compile requests and project-wide error
 * requests go through two merging queues, so bursts of edits collapse into fewer commands that run
 * on pooled threads. Diagnostics from the service are parsed into annotation results and shown in
 * the reporter only while the file they belong to is the selected editor. When the process starts,
 * its ready message supplies a version name and supported error codes, and the main file and open
 * files are announced to it. Every request first checks that a process exists and has not been
 * disposed or stopped by error or timeout.
 */
package com.intellij.lang.typescript.compiler.languageService;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.lang.javascript.JSBundle;
import com.intellij.lang.javascript.ecmascript6.TypeScriptUtil;
import com.intellij.lang.javascript.service.JSLanguageService;
import com.intellij.lang.javascript.service.JSLanguageServiceAnnotationResult;
import com.intellij.lang.javascript.service.JSLanguageServiceCacheableCommand;
import com.intellij.lang.javascript.service.JSLanguageServiceCacheableCommandProcessor;
import com.intellij.lang.javascript.service.JSLanguageServiceCommandResultProcessor;
import com.intellij.lang.javascript.service.JSLanguageServiceImpl;
import com.intellij.lang.javascript.service.JSLanguageServiceResultContainer;
import com.intellij.lang.javascript.service.JSLanguageServiceToolWindowInfoReporter;
import com.intellij.lang.javascript.service.JSLanguageServiceUpdateContext;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceAnswer;
import com.intellij.lang.javascript.service.protocol.JSLanguageServiceObject;
import com.intellij.lang.typescript.compiler.TypeScriptCompileInfoBuilder;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerConfigUtil;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerService;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.lang.typescript.compiler.languageService.protocol.TypeScriptLanguageServiceCacheImpl;
import com.intellij.lang.typescript.compiler.languageService.protocol.TypeScriptServiceStandardOutputProtocol;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompileCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptCompileFileArgs;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptFileWithConfigArgs;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetErrCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetMainFileErrCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptGetProjectErrCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptLanguageServiceUpdateFilesCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptReloadProjectsCommand;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptServiceCommandClean;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptUpdateFilesContent;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.response.TypeScriptDiagnosticsResponse;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.Alarm;
import com.intellij.util.Consumer;
import com.intellij.util.ThreeState;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.update.MergingUpdateQueue;
import com.intellij.util.ui.update.Update;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeScriptServerServiceImpl extends TypeScriptCompilerService {

  /**
   * Both queues wait this long, in milliseconds, for more events before running the merged
   * updates.
   */
  private static final int TIME_TO_MERGE_COMPILE_EVENTS_MILLS = 2500;
  private static final int TIME_TO_MERGE_PROJECT_EVENTS_MILLS = 2500;

  /**
   * JSON key of the payload in every answer from the service.
   */
  public static final String BODY_FIELD = "body";

  /**
   * Key inside a compile answer's body that lists emitted files, passed on to the emit
   * post-processing.
   */
  public static final String GENERATED_FILES_FIELD = "generatedFiles";

  /**
   * Created active, with this service as its parent disposable, and run on a pooled thread; each
   * update uses its compile args as identity, so pending updates with equal args are merged.
   */
  @NotNull
  private final MergingUpdateQueue myCompileQueue = new MergingUpdateQueue(
    "TypeScript Compile queue",
    TIME_TO_MERGE_COMPILE_EVENTS_MILLS,
    true,
    null,
    this,
    null,
    Alarm.ThreadToUse.POOLED_THREAD
  );

  /**
   * Built the same way as the compile queue, for project-wide error requests keyed by their
   * command objects.
   */
  @NotNull
  private final MergingUpdateQueue myProjectErrorsQueue = new MergingUpdateQueue(
    "TypeScript Project Errors queue",
    TIME_TO_MERGE_PROJECT_EVENTS_MILLS,
    true,
    null,
    this,
    null,
    Alarm.ThreadToUse.POOLED_THREAD
  );

  public TypeScriptServerServiceImpl(@NotNull final Project project, @NotNull TypeScriptCompilerSettings settings) {
    super(project, settings);
  }

  /**
   * Reloads projects in the running service and drops its caches, so no cached answer from before
   * the reload is reused.
   */
  @Override
  public void sendCleanCommandToCompiler(@NotNull TypeScriptServiceCommandClean command) {
    if (!isServiceCreated()) return;
    JSLanguageService process = getProcess();
    if (process != null) {
      String path = command.getCompilerId();
      // An empty compiler id reloads every project; otherwise only the project whose config path
      // is given is reloaded.
      if (StringUtil.isEmpty(path)) {
        sendCommand(new TypeScriptReloadProjectsCommand());
      } else {
        TypeScriptFileWithConfigArgs args = new TypeScriptFileWithConfigArgs();
        args.projectFileName = path;
        sendCommand(new TypeScriptReloadProjectsCommand(args));
      }
      // Runs after the reload command is sent, so later cacheable commands cannot hit stale
      // entries.
      process.resetCaches();
    }
  }

  /**
   * Pushes pending content changes, then asks for errors in one file through the cacheable path,
   * and in project-error mode also queues a project-wide request. Returns null when there is no
   * process or the file has no normalized path.
   */
  @Override
  @Nullable
  public Future<List<JSLanguageServiceAnnotationResult>> updateFilesAndGetErrors(@NotNull TypeScriptCompileInfoBuilder.FileHighlightingInfo info, boolean updateErrorsInReporter) {
    JSLanguageService process = getProcess();
    if (process == null) return null;
    // Sent first so the error request is issued after the service has been given the latest
    // contents.
    updateImpl(info.updateContext);
    VirtualFile file = info.file;
    String path = TypeScriptCompilerConfigUtil.normalizeNameAndPath(file);
    if (path == null) return null;
    Future<List<JSLanguageServiceAnnotationResult>> result = process.executeWithCache(createGetErrCommand(path), new JSLanguageServiceCacheableCommandProcessor<List<JSLanguageServiceAnnotationResult>>() {
      @Override
      public List<JSLanguageServiceAnnotationResult> process(@NotNull JSLanguageServiceCacheableCommand command, @NotNull JSLanguageServiceObject object, @NotNull JSLanguageServiceAnswer answer) {
        JsonObject element = answer.getElement();
        JsonElement bodyProperty = element.get(BODY_FIELD);
        List<JSLanguageServiceAnnotationResult> results = bodyProperty == null ? ContainerUtil.<JSLanguageServiceAnnotationResult>emptyList() : parseAnnotationResult(bodyProperty);
        // Fresh per-file results go to the reporter only when project-wide errors are off;
        // otherwise the project errors queue feeds the reporter.
        if (!mySettings.isShowAllProjectErrors() && checkState(process)) {
          updateErrorsForCurrentSelectedEditor(file, results);
        }
        return results;
      }

      @NotNull
      @Override
      public List<JSLanguageServiceAnnotationResult> processFromCache(@NotNull JSLanguageServiceCacheableCommand command,
                                                                      @NotNull List<JSLanguageServiceAnnotationResult> result) {
        // Cached results are returned unchanged and do not refresh the reporter.
        return result;
      }
    });
    // In main-file mode the main-file error command already covers the project, so no separate
    // project request is queued.
    if (mySettings.isShowAllProjectErrors() && !TypeScriptLanguageServiceUtil.shouldUseMainFile(mySettings)) {
      queueProjectErrorsTask(new TypeScriptGetProjectErrCommand(path), file);
    }
    return result;
  }

  /**
   * Chooses the main-file variant only when main-file mode is on and a main path is set; either
   * way the command still carries the edited file's path.
   */
  @NotNull
  private TypeScriptGetErrCommand createGetErrCommand(@NotNull String path) {
    if (TypeScriptLanguageServiceUtil.shouldUseMainFile(mySettings)) {
      String mainPath = mySettings.getMainFilePath();
      if (!StringUtil.isEmpty(mainPath)) {
        return new TypeScriptGetMainFileErrCommand(path);
      }
    }
    return new TypeScriptGetErrCommand(path);
  }

  @Nullable
  private static List<JSLanguageServiceAnnotationResult> parseAnnotationResult(@NotNull JsonElement bodyProperty) {
    TypeScriptDiagnosticsResponse result = JSLanguageServiceImpl.GSON.fromJson(bodyProperty, TypeScriptDiagnosticsResponse.class);
    List<JSLanguageServiceAnnotationResult> results = ContainerUtil.newArrayList();
    if (result != null && result.infos != null && result.infos.length != 0) {

      for (TypeScriptDiagnosticsResponse.DiagnosticsResponseInfo info : result.infos) {
        String file = info.file;
        for (TypeScriptDiagnosticsResponse.DiagnosticsResponseDiagnostics diagnostic : info.diagnostics) {
          String category = diagnostic.category;
          if (category == null) category = "error";
          TypeScriptDiagnosticsResponse.DiagnosticsResponseDiagnosticsLineInfo start = diagnostic.start;
          TypeScriptDiagnosticsResponse.DiagnosticsResponseDiagnosticsLineInfo end = diagnostic.end;
          results.add(new JSLanguageServiceAnnotationResult(diagnostic.text, file, category,
                                                            start == null ? 0 : start.line, start == null ? 0 : start.offset,
                                                            end == null ? 0 : end.line, end == null ? 0 : end.offset));
        }
      }
      return ContainerUtil.immutableList(results);
    }
    return ContainerUtil.emptyList();
  }

  /**
   * In per-file mode, every non-definition file is queued separately. In main-file mode the given
   * names are only a trigger: the main file is queued once, with force set, if a main path is set.
   */
  private void addFileToCompileQueue(@NotNull Collection<String> fileNames) {
    if (!fileNames.isEmpty()) {
      if (!TypeScriptLanguageServiceUtil.shouldUseMainFile(mySettings)) {
        fileNames.stream()
          .filter(el -> !TypeScriptUtil.isDefinitionFile(el))
          .map(el -> {
            TypeScriptCompileFileArgs args = new TypeScriptCompileFileArgs();
            args.file = el;
            return args;
          })
          .forEach(this::queueCompileTask);
      } else {
        String path = mySettings.getMainFilePath();
        if (!StringUtil.isEmpty(path)) {
          TypeScriptCompileFileArgs args = new TypeScriptCompileFileArgs();
          args.file = FileUtil.toSystemDependentName(path);
          args.force = true;
          queueCompileTask(args);
        }
      }
    }
  }

  /**
   * Checked at each entry point that could queue compiles, so turning compiling off stops new work
   * while queued updates can still run.
   */
  private boolean isCompileEnabled() {
    return mySettings.isCompilerEnabledAndNeedTrackChanges();
  }

  /**
   * Queues the request with the command as its identity, so a pending request for an equal command
   * is merged rather than repeated.
   */
  private void queueProjectErrorsTask(@NotNull final TypeScriptGetProjectErrCommand args, @NotNull final VirtualFile file) {
    myProjectErrorsQueue.queue(new Update(args) {
      @Override
      public void run() {
        updateProjectErrors(args, file);
      }
    });
  }

  /**
   * Drops paths that do not resolve in the local file system or fall outside the service scope.
   * Macro parameters are filled before queuing because the queued update only sends the args.
   */
  private void queueCompileTask(@NotNull final TypeScriptCompileFileArgs args) {
    VirtualFile file = LocalFileSystem.getInstance().findFileByPath(args.file);
    if (file == null || !getScope().contains(file)) return;
    setMacroParamsIfNeed(args, file);
    myCompileQueue.queue(new Update(args) {
      @Override
      public void run() {
        sendCompileCommand(args);
      }
    });
  }

  /**
   * Only when compiling without a config and into an out directory that contains "$": the file's
   * content root and source root are attached so the macro parts of the path can be resolved.
   */
  private void setMacroParamsIfNeed(@NotNull TypeScriptCompileFileArgs args, @NotNull VirtualFile file) {
    if (!mySettings.isUseConfigForCompiler() && mySettings.isHasOutDirectory()) {
      String outDir = mySettings.getOutDirectory();
      if (!StringUtil.isEmpty(outDir) && outDir.contains("$")) {
        Pair<String, String> info = TypeScriptCompileInfoBuilder.getModuleInfo(file, myProject);
        args.contentRootForMacro = info.first;
        args.sourceRootForMacro = info.second;
      }
    }
  }

  /**
   * The state is checked again inside the callback because the process may be disposed or fail
   * between sending and answering. A missing body passes null, which the reporter update treats as
   * no errors.
   */
  private void updateProjectErrors(@NotNull TypeScriptGetProjectErrCommand command, @NotNull final VirtualFile file) {
    JSLanguageService process = getProcess();
    if (!checkState(process)) return;
    process.executeNoBlocking(command, answer -> {
      JsonObject element = answer.getElement();
      JsonElement bodyProperty = element.get(BODY_FIELD);
      List<JSLanguageServiceAnnotationResult> results = bodyProperty == null ? null : parseAnnotationResult(bodyProperty);
      if (checkState(process)) {
        updateErrorsForCurrentSelectedEditor(file, results);
      }
    });
  }

  /**
   * Results are logged only when the file is the selected text editor's file, so answers for other
   * files do not overwrite what is shown.
   */
  private void updateErrorsForCurrentSelectedEditor(@NotNull final VirtualFile file, @Nullable final List<JSLanguageServiceAnnotationResult> results) {
    Runnable runnable = () -> {
      if (!myProject.isOpen() || myProject.isDisposed() || !isServiceCreated()) return;
      Editor editor = FileEditorManager.getInstance(myProject).getSelectedTextEditor();
      if (editor instanceof EditorEx) {
        VirtualFile editorFile = ((EditorEx)editor).getVirtualFile();
        if (file.equals(editorFile)) {
          getDefaultReporter().logCurrentErrors(results == null ? ContainerUtil.<JSLanguageServiceAnnotationResult>emptyList() : results);
        }
      }
    };
    //noinspection DuplicatedCode
    if (ApplicationManager.getApplication().isUnitTestMode()) {
      ReadAction.run(() -> runnable.run());
    }
    else {
      ApplicationManager.getApplication().invokeLater(runnable, myProject.getDisposed());
    }
  }

  /**
   * A null process counts as unusable; every state other than disposed and error-or-timeout counts
   * as usable.
   */
  private static boolean checkState(@Nullable JSLanguageService process) {
    if (process == null) return false;
    JSLanguageService.State state = process.getState();
    return state != JSLanguageService.State.DISPOSED && state != JSLanguageService.State.ERROR_OR_TIMEOUT;
  }

  /**
   * Fire-and-forget compile: the answer is used only to process emitted files, and bodies that are
   * missing or are not objects are ignored.
   */
  private void sendCompileCommand(@NotNull TypeScriptCompileFileArgs args) {
    JSLanguageService process = getProcess();
    if (!checkState(process)) return;
    TypeScriptCompileCommand command = new TypeScriptCompileCommand(args);

    Consumer<JSLanguageServiceAnswer> consumer = answer -> {
      JsonObject element = answer.getElement();
      JsonElement body = element.get(BODY_FIELD);
      if (body == null || !body.isJsonObject()) return;
      TypeScriptCompilerConfigUtil.processEmitFilesAfterCompiling(myProject, body.getAsJsonObject(), GENERATED_FILES_FIELD);
    };

    //noinspection ResultOfMethodCallIgnored
    process.executeNoBlocking(command, consumer);
  }

  /**
   * Put in the supported-codes array for entries that cannot be read as an integer.
   */
  public static final int NO_FIX_CODE = -1;

  /**
   * Needs read access. Returns null and may report a missing-interpreter error when no Node
   * interpreter path is configured; otherwise it builds the service with its protocol, reporter
   * and cache, then runs the initialization callback on it.
   */
  @Nullable
  @Override
  protected JSLanguageService createLanguageService() {
    ApplicationManager.getApplication().assertReadAccessAllowed();
    myInitialization.getValue();
    String interpreter = TypeScriptLanguageServiceUtil.getNodeInterpreterPath(myProject);
    boolean hasInterpreter = !StringUtil.isEmptyOrSpaces(interpreter);
    // The previous interpreter state is kept so the error is shown only when availability changes,
    // not on every failed start.
    ThreeState prevValue = myHasInterpreter;
    myHasInterpreter = ThreeState.fromBoolean(hasInterpreter);
    if (!hasInterpreter) {
      showInterpreterError(prevValue);
      return null;
    }
    // The ref lets the expiry condition see a service that is created later; until it is set,
    // nothing counts as expired.
    Ref<JSLanguageService> serviceRef = Ref.create();
    Condition<Object> expiredCondition = el -> {
      JSLanguageService service = serviceRef.get();
      if (service == null) return false;
      return service.getState() == JSLanguageService.State.DISPOSED;
    };
    // Handles the service's ready message: it shows the normalized version in the tool window and
    // stores the supported error codes. Any parse failure is logged and does not stop start-up.
    final Consumer<JsonObject> readyConsumer = el -> {
      if (myToolWindowManager != null) {
        try {
          JsonObject message = el.getAsJsonObject("message");
          if (message != null) {
            JsonPrimitive version = message.getAsJsonPrimitive("version");
            String versionAsString = TypeScriptLanguageServiceUtil.getNormalizedVersionString(version.getAsString());
            ApplicationManager.getApplication().invokeLater(() -> myToolWindowManager.setName(versionAsString), expiredCondition);

            JsonElement codes = message.get("supportedErrorCodes");
            if (codes != null && codes.isJsonArray()) {
              JsonArray array = codes.getAsJsonArray();
              // Each number, or string holding an integer, fills the next slot; an entry that is
              // not a primitive, or a string that fails to parse, fills it with NO_FIX_CODE. For
              // example, ["12", 34, {}] gives [12, 34, -1].
              int[] result = new int[array.size()];
              int i = 0;
              for (JsonElement element : array) {
                if (element.isJsonPrimitive()) {
                  JsonPrimitive primitive = element.getAsJsonPrimitive();
                  try {
                    if (primitive.isNumber()) {
                      result[i++] = primitive.getAsInt();
                    } else if (primitive.isString()) {
                      // The index advances only after parsing succeeds, so when it throws, the
                      // catch writes NO_FIX_CODE into the same slot.
                      result[i] = Integer.valueOf(primitive.getAsString());
                      i++;
                    }
                  } catch (Exception e) {
                    result[i++] = NO_FIX_CODE;
                  }
                } else {
                  result[i++] = NO_FIX_CODE;
                }
              }
              myErrorCodeFixes = result;
            }
          }
        } catch (Exception e) {
          LOGGER.error(e.getMessage(), e);
        }
      }
    };
    TypeScriptServiceStandardOutputProtocol protocol = new TypeScriptServiceStandardOutputProtocol(myProject, mySettings, readyConsumer);
    // The new reporter is made active only when no earlier start has failed.
    boolean setActive = myFailCount.get() == 0;
    JSLanguageService.ServiceInfoReporter errorReporter = myToolWindowManager != null ? new JSLanguageServiceToolWindowInfoReporter(myProject, myToolWindowManager, setActive) : myDefaultReporter;
    JSLanguageServiceImpl service = new JSLanguageServiceImpl(myProject, protocol, myToolWindowManager, errorReporter, new TypeScriptLanguageServiceCacheImpl(myProject));
    serviceRef.set(service);
    // Run before returning, so the main file and open files are sent to the service as soon as it
    // exists.
    getInitializedCallback().consume(service);
    return service;
  }

  /**
   * Runs only when interpreter availability changed, and only once the project is initialized. The
   * error is posted to the UI thread, where it is logged and highlighting is restarted.
   */
  private void showInterpreterError(@NotNull ThreeState prevValue) {
    if (prevValue != myHasInterpreter) {
      //noinspection DuplicatedCode
      Runnable runnable = () -> ApplicationManager.getApplication().invokeLater(() -> {
        if (myToolWindowManager != null) {
          myToolWindowManager.logCurrentErrors(
            JSLanguageServiceAnnotationResult.buildError(JSBundle.message("typescript.service.node.error")),
            mySettings.isCompilerEnabled()
          );
        }
        DaemonCodeAnalyzer.getInstance(myProject).restart();
      }, myProject.getDisposed());
      if (myProject.isOpen()) {
        StartupManager.getInstance(myProject).runWhenProjectIsInitialized(runnable);
      }
    }
  }

  @Override
  public void addFileToCompileQueue(@NotNull List<VirtualFile> files) {
    if (!isCompileEnabled()) {
      return;
    }
    final GlobalSearchScope scope = getScope();
    // Keeps only local, valid files in scope that do not carry the generated-file marker, so
    // emitted output does not queue its own compile; files without a normalized path are dropped.
    List<String> fileNames = ContainerUtil.mapNotNull(files, el -> el.isInLocalFileSystem() && el.isValid() && scope.accept(el) &&
                                                                   null == el.getUserData(JSLanguageService.GENERATED_FILE_MARKER)?
                                                                   TypeScriptCompilerConfigUtil.normalizeNameAndPath(el) : null);
    addFileToCompileQueue(fileNames);
  }

  @Override
  @Nullable
  public Future<Boolean> update(@NotNull final JSLanguageServiceUpdateContext context) {
    return updateImpl(context);
  }

  /**
   * Sends changed file timestamps and contents. When the answer's object is a files-content update
   * and compiling is enabled, every file named in it is queued for compiling. Returns null without
   * a process; otherwise the future yields true once processed.
   */
  @Nullable
  private Future<Boolean> updateImpl(@NotNull final JSLanguageServiceUpdateContext context) {
    TypeScriptLanguageServiceUpdateFilesCommand command = new TypeScriptLanguageServiceUpdateFilesCommand(context.timestamps, context.contents);
    JSLanguageService process = getProcess();
    if (process == null) return null;
    return process.execute(command, new JSLanguageServiceCommandResultProcessor<Boolean>() {
      @NotNull
      @Override
      public Boolean process(@NotNull JSLanguageServiceObject serviceObject, @NotNull JSLanguageServiceAnswer answer) {
        if (serviceObject instanceof TypeScriptUpdateFilesContent) {
          if (isCompileEnabled()) {
            addFileToCompileQueue(((TypeScriptUpdateFilesContent)serviceObject).files.keySet());
          }
        }
        return true;
      }
    });
  }

  /**
   * For each file in the list, main file first and then the open files, an open-editor command is
   * sent. Each answer clears the service caches and restarts highlighting for that file, unless
   * the service is disposed, the file is invalid or the project is disposed.
   */
  @NotNull
  protected Consumer<JSLanguageService> getInitializedCallback() {
    return service -> ReadAction.run(() -> {
      TypeScriptLanguageServiceEvents events = TypeScriptLanguageServiceEvents.getService(myProject);
      ArrayList<VirtualFile> toProcess = ContainerUtil.newArrayList();
      VirtualFile mainFile = TypeScriptLanguageServiceUtil.getMainFile(mySettings);
      if (mainFile != null) {
        toProcess.add(mainFile);
      }
      toProcess.addAll(TypeScriptLanguageServiceUtil.getOpenedFiles(myProject).keySet());
      for (VirtualFile vFile : toProcess) {
        service.execute(events.createOpenEditorCommand(vFile), new JSLanguageServiceCommandResultProcessor<Object>() {
          @Override
          public Object process(@NotNull JSLanguageServiceObject serviceObject, @NotNull JSLanguageServiceAnswer answer) {
            service.resetCaches();
            ReadAction.run(() -> {
              if (service.getState() == JSLanguageService.State.DISPOSED) return;
              if (vFile.isValid() && !myProject.isDisposed()) {
                PsiFile file = PsiManager.getInstance(myProject).findFile(vFile);
                if (file != null) {
                  DaemonCodeAnalyzer.getInstance(myProject).restart(file);
                }
              }
            });
            return null;
          }
        });
      }
    });
  }

  /**
   * Compiles one file at once, bypassing the queue, with errors included and force set. Returns
   * null without a process, without a canonical path, or for definition files.
   */
  @Override
  @Nullable
  public Future<JSLanguageServiceResultContainer> compileFileAndGetErrors(@NotNull VirtualFile file) {
    JSLanguageService process = getProcess();
    if (process == null) return null;
    String path = file.getCanonicalPath();
    if (path == null || TypeScriptUtil.isDefinitionFile(path)) return null;
    TypeScriptCompileFileArgs args = new TypeScriptCompileFileArgs();
    args.includeErrors = true;
    args.force = true;
    args.file = TypeScriptCompilerConfigUtil.normalizeNameAndPath(file);
    setMacroParamsIfNeed(args, file);
    return process.execute(new TypeScriptCompileCommand(args), createCompileResultProcessor());
  }

  /**
   * Same as the single-file compile, but it names the config file as the project to compile.
   */
  @Override
  @Nullable
  public Future<JSLanguageServiceResultContainer> compileConfigProjectAndGetErrors(@NotNull TypeScriptConfig config) {
    JSLanguageService process = getProcess();
    if (process == null) return null;
    TypeScriptCompileFileArgs args = new TypeScriptCompileFileArgs();
    args.includeErrors = true;
    args.force = true;
    args.projectFileName = TypeScriptCompilerConfigUtil.normalizeNameAndPath(config.getConfigFile());
    return process.execute(new TypeScriptCompileCommand(args), createCompileResultProcessor());
  }

  /**
   * Shared by both direct compile paths. It returns null when the body is missing or is not an
   * object. Otherwise it processes emitted files before parsing the body's diagnostics, and puts
   * them in the first list of the container, with an empty second list.
   */
  @NotNull
  private JSLanguageServiceCommandResultProcessor<JSLanguageServiceResultContainer> createCompileResultProcessor() {
    return new JSLanguageServiceCommandResultProcessor<JSLanguageServiceResultContainer>() {
      @Override
      public JSLanguageServiceResultContainer process(@NotNull JSLanguageServiceObject serviceObject, @NotNull JSLanguageServiceAnswer answer) {
        JsonObject element = answer.getElement();
        JsonElement body = element.get(BODY_FIELD);
        if (body == null || !body.isJsonObject()) return null;
        JsonObject bodyObject = body.getAsJsonObject();
        TypeScriptCompilerConfigUtil.processEmitFilesAfterCompiling(myProject, bodyObject, GENERATED_FILES_FIELD);
        List<JSLanguageServiceAnnotationResult> annotationResults = parseAnnotationResult(bodyObject);
        return new JSLanguageServiceResultContainer(annotationResults == null ? ContainerUtil.<JSLanguageServiceAnnotationResult>emptyList() : annotationResults,
                                                    ContainerUtil.<JSLanguageServiceAnnotationResult>emptyList());
      }
    };
  }

  /**
   * Runs any pending merged compile and project-error updates now instead of waiting for the merge
   * delay.
   */
  public void flushQueues() {
    myCompileQueue.flush();
    myProjectErrorsQueue.flush();
  }

  @Override
  public JSLanguageService getLSProcess() {
    return super.getLSProcess();
  }
}

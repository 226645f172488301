/*
 * Tests the TypeScript server service against a real Node.js process in a temporary project
 * directory, except for two tests that point the interpreter at a missing path or at a fake shell
 * script. Each test gets a fresh project, settings and service, and the service is disposed
 * afterwards. Waits on futures are limited to 30 seconds so that a hung service fails the test.
 */
package com.intellij.lang.typescript.compiler.languageService;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.lang.javascript.service.JSLanguageService;
import com.intellij.lang.javascript.service.JSLanguageServiceAnnotationResult;
import com.intellij.lang.javascript.service.JSLanguageServiceResultContainer;
import com.intellij.lang.javascript.service.JSLanguageServiceUpdateContext;
import com.intellij.lang.typescript.compiler.TypeScriptCompileInfoBuilder.FileHighlightingInfo;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.lang.typescript.compiler.languageService.protocol.commands.TypeScriptServiceCommandClean;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.SwingUtilities;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.*;

class TypeScriptServerServiceImplTest {
  private static final String TYPE_ERROR = "let count: number = 'one';\nexport {};\n";
  @TempDir Path myDir;
  private Project myProject;
  private TypeScriptCompilerSettings mySettings;
  private TypeScriptServerServiceImpl myService;

  @BeforeEach
  void setUp() {
    // Unit test mode is switched on before the project and service are built from it.
    ApplicationManager.getApplication().setUnitTestMode(true);
    myProject = new Project(myDir);
    mySettings = TypeScriptCompilerSettings.getSettings(myProject);
    myService = new TypeScriptServerServiceImpl(myProject, mySettings);
  }

  @AfterEach
  void tearDown() {
    myService.dispose();
  }

  /**
   * Writes the file to disk first so that the virtual file lookup can find it.
   */
  private VirtualFile write(String name, String text) throws Exception {
    Path path = myDir.resolve(name);
    Files.writeString(path, text);
    return LocalFileSystem.getInstance().findFileByPath(path.toString());
  }

  /**
   * A null newText gives an empty contents map, so no new text is sent and the service works from
   * what it already has.
   */
  private List<JSLanguageServiceAnnotationResult> errors(VirtualFile file, String newText) throws Exception {
    Map<String, String> contents = newText == null ? Map.of() : Map.of(file.getPath(), newText);
    JSLanguageServiceUpdateContext context = new JSLanguageServiceUpdateContext(Map.of(), contents);
    return myService.updateFilesAndGetErrors(new FileHighlightingInfo(file, context), true).get(30, TimeUnit.SECONDS);
  }

  private static <T> T get(Future<T> future) throws Exception {
    return future.get(30, TimeUnit.SECONDS);
  }

  /**
   * Opening a file before the process starts lets the start-up send that open file to the service.
   */
  @Test
  void startSendsOpenFilesAndReadsReadyMessage() throws Exception {
    VirtualFile file = write("a.ts", TYPE_ERROR);
    FileEditorManager.getInstance(myProject).openFile(file);
    assertNotNull(myService.getProcess());
    errors(file, null);
    // An empty runnable run with invokeAndWait returns only after the UI events queued before it
    // have run, so the tool window and restart results are in place.
    SwingUtilities.invokeAndWait(() -> {});
    assertEquals("TypeScript 5.9.3", myService.getToolWindowManager().getName());
    assertTrue(myService.getErrorCodeFixes().length > 100);
    // Only the opened file has its highlighting restarted after the ready message arrives.
    assertEquals(List.of(file), DaemonCodeAnalyzer.getInstance(myProject).getRestartedFiles().stream().map(f -> f.getVirtualFile()).toList());
  }

  @Test
  void errorsAreCachedUntilContentsChange() throws Exception {
    VirtualFile file = write("a.ts", TYPE_ERROR);
    FileEditorManager.getInstance(myProject).openFile(file);
    List<JSLanguageServiceAnnotationResult> first = errors(file, null);
    assertEquals(1, first.size());
    JSLanguageServiceAnnotationResult error = first.get(0);
    assertEquals(List.of(file.getPath(), "error", 1, 5, 1, 10), List.of(error.path, error.category, error.line, error.column, error.endLine, error.endColumn));
    assertEquals(first, myService.getToolWindowManager().getErrors());
    // assertSame checks that the same list instance is returned when no contents change, which
    // shows the answer came from the cache.
    assertSame(first, errors(file, null));
    // Sending valid text invalidates the cache and yields no errors.
    assertEquals(List.of(), errors(file, "let count: number = 1;\nexport {};\n"));
  }

  @Test
  void compilesConfigProjectAndNotDefinitionFiles() throws Exception {
    // The outDir option sends compiled output to out/, so a.ts compiles to out/a.js.
    VirtualFile config = write("tsconfig.json", "{\"compilerOptions\": {\"outDir\": \"out\"}}");
    write("a.ts", TYPE_ERROR);
    VirtualFile definitions = write("types.d.ts", "declare const x: number;\n");
    // One result is expected for the project.
    JSLanguageServiceResultContainer result = get(myService.compileConfigProjectAndGetErrors(new TypeScriptConfig(config)));
    assertEquals(1, result.results.size());
    VirtualFile output = LocalFileSystem.getInstance().findFileByPath(myDir.resolve("out/a.js").toString());
    assertEquals(Boolean.TRUE, output.getUserData(JSLanguageService.GENERATED_FILE_MARKER));
    // A declaration file gets null directly rather than a future.
    assertNull(myService.compileFileAndGetErrors(definitions));
  }

  @Test
  void changedFilesCompileFromTheQueueButGeneratedFilesDoNot() throws Exception {
    // Both flags must be on for changed files to be queued for compilation.
    mySettings.compilerEnabled = true;
    mySettings.trackChanges = true;
    VirtualFile changed = write("a.ts", "export const a = 1;\n");
    VirtualFile generated = write("b.ts", "export const b = 1;\n");
    // The marker makes b.ts count as generated, so the compile queue skips it.
    generated.putUserData(JSLanguageService.GENERATED_FILE_MARKER, true);
    get(myService.update(new JSLanguageServiceUpdateContext(Map.of(), Map.of(changed.getPath(), "export const a = 2;\n"))));
    myService.addFileToCompileQueue(List.of(generated));
    // flushQueues runs the queued compiles.
    myService.flushQueues();
    // Waits for the service to answer an error request before the output file is read.
    errors(changed, null);
    assertEquals("\"use strict\";\nObject.defineProperty(exports, \"__esModule\", { value: true });\nexports.a = void 0;\nexports.a = 2;\n",
                 Files.readString(myDir.resolve("a.js")));
    assertFalse(Files.exists(myDir.resolve("b.js")));
  }

  @Test
  void cleanReloadsConfigAndDropsCachedAnswers() throws Exception {
    // A clean with a null id must not start the service on its own.
    myService.sendCleanCommandToCompiler(new TypeScriptServiceCommandClean(null));
    assertFalse(myService.isServiceCreated());
    write("tsconfig.json", "{\"compilerOptions\": {\"strict\": true}}");
    // Under strict, the untyped parameter x gives exactly one error.
    VirtualFile file = write("a.ts", "export function f(x) {}\n");
    assertEquals(1, errors(file, null).size());
    write("tsconfig.json", "{}");
    // Cleaning with the config path makes the service reread the now empty tsconfig and drop the
    // cached error list, so the same file then reports no errors.
    myService.sendCleanCommandToCompiler(new TypeScriptServiceCommandClean(myDir.resolve("tsconfig.json").toString()));
    assertEquals(List.of(), errors(file, null));
  }

  @Test
  void noInterpreterGivesNoServiceAndOneReport() throws Exception {
    mySettings.nodeInterpreterPath = "/nonexistent/node";
    // The second call also returns null, and the restart count below shows the failure was
    // reported once, not once per call.
    assertNull(myService.getProcess());
    assertNull(myService.getProcess());
    SwingUtilities.invokeAndWait(() -> {});
    assertEquals(1, DaemonCodeAnalyzer.getInstance(myProject).getRestartCount());
    assertEquals("Node.js interpreter is not found: the TypeScript language service needs one to run",
                 myService.getToolWindowManager().getErrors().get(0).description);
  }

  @Test
  void readyErrorCodesAndBodylessAnswers() throws Exception {
    Path node = myDir.resolve("fake-node");
    // The fake interpreter first prints a ready message whose error codes mix a number, a numeric
    // string, a word and an object. It then answers each input line with only the request_seq
    // taken from that line's seq, so every request gets a reply without a body.
    Files.writeString(node, "#!/bin/sh\necho '{\"message\":{\"version\":\"1\",\"supportedErrorCodes\":[7,\"12\",\"x\",{}]}}'\n" +
      "while read line; do echo \"$line\" | sed 's/.*\"seq\":\\([0-9]*\\).*/{\"request_seq\":\\1}/'; done\n");
    assertTrue(node.toFile().setExecutable(true));
    mySettings.nodeInterpreterPath = node.toString();
    VirtualFile file = write("a.ts", TYPE_ERROR);
    // A reply without a body gives an empty error list for errors and null for a compile.
    assertEquals(List.of(), errors(file, null));
    assertNull(get(myService.compileFileAndGetErrors(file)));
    // 7 stays 7, "12" parses to 12, and both "x" and {} become -1.
    assertArrayEquals(new int[]{7, 12, -1, -1}, myService.getErrorCodeFixes());
  }
}

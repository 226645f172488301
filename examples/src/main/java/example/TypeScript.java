/*
 * Takes the first argument as project root and the rest as options or file paths, filling the
 * compiler settings and opening each file in the editor. A language service built from those
 * settings reports errors for each file's text; if it has no process, the run prints the collected
 * errors and exits with 1. If compiling is on, it compiles the tsconfig project or each file,
 * prints the results and lists generated files. It then prints the tool window, the count of error
 * codes with fixes, the reported errors and the files whose highlighting restarted.
 */
package example;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.lang.javascript.service.JSLanguageService;
import com.intellij.lang.javascript.service.JSLanguageServiceResultContainer;
import com.intellij.lang.javascript.service.JSLanguageServiceToolWindowManager;
import com.intellij.lang.javascript.service.JSLanguageServiceUpdateContext;
import com.intellij.lang.typescript.compiler.TypeScriptCompileInfoBuilder;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import javax.swing.SwingUtilities;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.stream.Stream;

// Plays the host of the TypeScript language service: prints the errors of the files given, compiles when asked.
public class TypeScript {
  public static void main(String[] args) throws Exception {
    Path dir = Path.of(args[0]).toAbsolutePath().normalize();
    Project project = new Project(dir);
    TypeScriptCompilerSettings settings = TypeScriptCompilerSettings.getSettings(project);
    List<VirtualFile> files = new ArrayList<>();
    // Options and paths may be mixed; options with a value take the next argument through ++i, so
    // --main app.ts a.ts sets app.ts as the main file and opens only a.ts.
    for (int i = 1; i < args.length; i++) {
      switch (args[i]) {
        case "--main" -> {
          // Turning off the config here also makes the compile step below compile each file
          // instead of the tsconfig project.
          settings.useConfigForCompiler = false;
          settings.useMainFile = true;
          settings.mainFilePath = dir.resolve(args[++i]).toString();
        }
        case "--compile" -> {
          settings.compilerEnabled = true;
          settings.trackChanges = true;
        }
        case "--node" -> settings.nodeInterpreterPath = args[++i];
        default -> {
          VirtualFile file = LocalFileSystem.getInstance().findFileByPath(dir.resolve(args[i]).toString());
          files.add(file);
          FileEditorManager.getInstance(project).openFile(file);
        }
      }
    }
    TypeScriptServerServiceImpl service = new TypeScriptServerServiceImpl(project, settings);
    JSLanguageServiceToolWindowManager toolWindow = service.getToolWindowManager();
    if (service.getProcess() == null) {
      // An empty task run with invokeAndWait returns once the Swing events queued before it have
      // run, so work the service queued there is done before its errors are printed.
      SwingUtilities.invokeAndWait(() -> {});
      System.out.println("No TypeScript service: " + toolWindow.getErrors());
      System.exit(1);
    }
    for (VirtualFile file : files) {
      // The file's text is sent keyed by its path; get() blocks until the service answers.
      JSLanguageServiceUpdateContext context = new JSLanguageServiceUpdateContext(Map.of(), Map.of(file.getPath(), file.loadText()));
      System.out.println(file.getName() + " errors: " + service.updateFilesAndGetErrors(new TypeScriptCompileInfoBuilder.FileHighlightingInfo(file, context), true).get());
    }
    if (settings.compilerEnabled) {
      service.flushQueues();
      VirtualFile config = LocalFileSystem.getInstance().findFileByPath(dir.resolve("tsconfig.json").toString());
      // The whole project is compiled through tsconfig.json only if that file exists and --main
      // was not given; a file that yields no future prints as not compiled.
      List<Future<JSLanguageServiceResultContainer>> results = config != null && settings.useConfigForCompiler
        ? List.of(service.compileConfigProjectAndGetErrors(new TypeScriptConfig(config)))
        : files.stream().map(service::compileFileAndGetErrors).toList();
      for (Future<JSLanguageServiceResultContainer> result : results) {
        System.out.println("compile errors: " + (result == null ? "not compiled" : result.get().results));
      }
      try (Stream<Path> paths = Files.walk(dir)) {
        // Each path under dir, directories included, is looked up; only those carrying
        // GENERATED_FILE_MARKER are printed, relative to dir.
        paths.map(path -> LocalFileSystem.getInstance().findFileByPath(path.toString()))
          .filter(file -> file.getUserData(JSLanguageService.GENERATED_FILE_MARKER) != null)
          .forEach(file -> System.out.println("generated: " + dir.relativize(file.toNioPath())));
      }
    }
    SwingUtilities.invokeAndWait(() -> {});
    System.out.println("tool window: " + toolWindow.getName() + ", " + service.getErrorCodeFixes().length + " error codes with fixes");
    System.out.println("error reporter: " + toolWindow.getErrors());
    System.out.println("highlighting restarted: " + DaemonCodeAnalyzer.getInstance(project).getRestartedFiles().stream().map(PsiFile::getName).toList());
    System.exit(0);
  }
}

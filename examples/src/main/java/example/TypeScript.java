package example;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.lang.javascript.service.JSLanguageService;
import com.intellij.lang.javascript.service.JSLanguageServiceAnnotationResult;
import com.intellij.lang.javascript.service.JSLanguageServiceResultContainer;
import com.intellij.lang.javascript.service.JSLanguageServiceToolWindowManager;
import com.intellij.lang.javascript.service.JSLanguageServiceUpdateContext;
import com.intellij.lang.typescript.compiler.TypeScriptCompileInfoBuilder;
import com.intellij.lang.typescript.compiler.TypeScriptCompilerSettings;
import com.intellij.lang.typescript.compiler.languageService.TypeScriptServerServiceImpl;
import com.intellij.lang.typescript.tsconfig.TypeScriptConfig;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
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

// Plays the host of the TypeScript language service: opens the files given, prints their errors and compiles when asked.
public class TypeScript {
  public static void main(String[] args) throws Exception {
    Path dir = Path.of(args[0]).toAbsolutePath().normalize();
    Project project = new Project(dir);
    Module.fromDirectory(project, dir);
    TypeScriptCompilerSettings settings = TypeScriptCompilerSettings.getSettings(project);
    List<VirtualFile> files = new ArrayList<>();
    boolean compile = false;
    for (int i = 1; i < args.length; i++) {
      switch (args[i]) {
        case "--main" -> {
          settings.setUseConfigForCompiler(false);
          settings.setUseMainFile(true);
          settings.setMainFilePath(dir.resolve(args[++i]).normalize().toString());
        }
        case "--compile" -> {
          compile = true;
          settings.setCompilerEnabled(true);
          settings.setTrackChanges(true);
        }
        case "--node" -> settings.setNodeInterpreterPath(args[++i]);
        default -> {
          VirtualFile file = LocalFileSystem.getInstance().findFileByPath(dir.resolve(args[i]).toString());
          if (file == null) throw new IllegalArgumentException("No file " + args[i]);
          files.add(file);
          FileEditorManager.getInstance(project).openFile(file);
        }
      }
    }
    TypeScriptServerServiceImpl service = new TypeScriptServerServiceImpl(project, settings);
    JSLanguageServiceToolWindowManager toolWindow = service.getToolWindowManager();
    JSLanguageService process = service.getProcess();
    if (process == null || process.getState() != JSLanguageService.State.RUNNING) {
      SwingUtilities.invokeAndWait(() -> {});
      System.out.println("No TypeScript service: " + toolWindow.getErrors());
      System.exit(1);
    }
    for (VirtualFile file : files) {
      JSLanguageServiceUpdateContext context = new JSLanguageServiceUpdateContext(
        Map.of(file.getPath(), Files.getLastModifiedTime(file.toNioPath()).toMillis()), Map.of(file.getPath(), file.loadText()));
      print(file.getName() + " errors", service.updateFilesAndGetErrors(new TypeScriptCompileInfoBuilder.FileHighlightingInfo(file, context), true).get());
    }
    if (compile) {
      service.flushQueues();
      VirtualFile config = LocalFileSystem.getInstance().findFileByPath(dir.resolve("tsconfig.json").toString());
      List<Future<JSLanguageServiceResultContainer>> results = new ArrayList<>();
      if (config != null && settings.isUseConfigForCompiler()) results.add(service.compileConfigProjectAndGetErrors(new TypeScriptConfig(config)));
      else for (VirtualFile file : files) results.add(service.compileFileAndGetErrors(file));
      for (Future<JSLanguageServiceResultContainer> result : results) {
        if (result == null) System.out.println("compile: not compiled");
        else print("compile errors", result.get().results);
      }
      try (Stream<Path> paths = Files.walk(dir)) {
        paths.map(path -> LocalFileSystem.getInstance().findFileByPath(path.toString()))
          .filter(file -> file.getUserData(JSLanguageService.GENERATED_FILE_MARKER) != null)
          .forEach(file -> System.out.println("generated: " + dir.relativize(file.toNioPath())));
      }
    }
    SwingUtilities.invokeAndWait(() -> {});
    System.out.println("tool window: " + toolWindow.getName() + ", " + service.getErrorCodeFixes().length + " error codes with fixes");
    print("error reporter (selected editor)", toolWindow.getErrors());
    System.out.println("highlighting restarted: " + DaemonCodeAnalyzer.getInstance(project).getRestartedFiles().stream().map(PsiFile::getName).toList());
    service.dispose();
    System.exit(0);
  }

  private static void print(String title, List<JSLanguageServiceAnnotationResult> results) {
    System.out.println(title + ": " + results.size());
    for (JSLanguageServiceAnnotationResult result : results) System.out.println("  " + result);
  }
}

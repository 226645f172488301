package example;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.websocket.highlighting.IncorrectOnMessageMethodsInspection;
import com.intellij.websocket.highlighting.ServerEndpointInconsistencyInspection;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

// Runs both WebSocket inspections over every Java file of the module directory and prints each problem as file:line: message.
public class WebSocketInspections {
  public static void main(String[] args) throws Exception {
    Path dir = Path.of(args[0]).toAbsolutePath().normalize();
    Project project = new Project(dir);
    Module module = Module.fromDirectory(project, dir);
    LocalInspectionTool[] tools = {new IncorrectOnMessageMethodsInspection(), new ServerEndpointInconsistencyInspection()};
    for (LocalInspectionTool tool : tools) {
      System.out.println(tool.getShortName() + ": " + tool.getDisplayName() + ", " + tool.getDefaultLevel());
    }
    for (Path root : module.getSourceRoots()) {
      try (Stream<Path> files = Files.walk(root)) {
        for (Path path : (Iterable<Path>)files.filter(p -> p.toString().endsWith(".java")).sorted()::iterator) {
          PsiFile file = PsiManager.getInstance(project).findFile(new VirtualFile(path));
          for (LocalInspectionTool tool : tools) {
            for (ProblemDescriptor problem : tool.processFile(file)) {
              int line = file.getText().substring(0, problem.getPsiElement().getTextOffset()).split("\n", -1).length;
              System.out.println(dir.relativize(path) + ":" + line + ": " + problem.getDescriptionTemplate());
            }
          }
        }
      }
    }
  }
}

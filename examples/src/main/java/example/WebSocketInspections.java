/*
 * Before any file is read, prints each tool's short name, display name and default level. Files
 * come from the module's content scope, and both tools run on each file in turn, so problems are
 * grouped by file, then by tool.
 */
package example;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiJavaFile;
import com.intellij.psi.impl.java.JavaClassFinder;
import com.intellij.websocket.highlighting.IncorrectOnMessageMethodsInspection;
import com.intellij.websocket.highlighting.ServerEndpointInconsistencyInspection;

import java.nio.file.Path;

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
    for (PsiJavaFile file : JavaClassFinder.findFiles(project, module.getModuleContentScope())) {
      for (LocalInspectionTool tool : tools) {
        for (ProblemDescriptor problem : tool.processFile(file)) {
          int line = file.getText().substring(0, problem.getPsiElement().getTextOffset()).split("\n", -1).length;
          System.out.println(dir.relativize(file.getVirtualFile().toNioPath()) + ":" + line + ": " + problem.getDescriptionTemplate());
        }
      }
    }
  }
}

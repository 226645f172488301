/*
 * Loads the directory in the first argument as a module of a project rooted at its parent, prints
 * each common bean of the combined Spring model, then prints the module's schemas by namespace and
 * its XPath prefixes. With four or more arguments, the third picks a transport action. That action
 * runs on the PSI file of the Spring XML named by the fourth, and the module's libraries and that
 * file's text are printed last.
 */
package example;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.spring.SpringManager;
import com.intellij.spring.model.SpringBeanPointer;
import com.intellij.spring.model.xml.BeanType;
import com.intellij.spring.ws.actions.generate.patterns.transport.AddEmailTransportBeansAction;
import com.intellij.spring.ws.actions.generate.patterns.transport.AddEmbeddedHttpTransportBeansAction;
import com.intellij.spring.ws.actions.generate.patterns.transport.AddJmsTransportBeansAction;
import com.intellij.spring.ws.util.SpringWebServiceJamUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

// Plays the host for Spring Web Services: prints the module's model; --add runs a transport action.
public class SpringWs {
  public static void main(String[] args) throws Exception {
    Path dir = Path.of(args[0]).toAbsolutePath();
    Project project = new Project(dir.getParent());
    Module module = Module.fromDirectory(project, dir);
    for (SpringBeanPointer bean : SpringManager.getInstance(project).getCombinedModel(module).getAllCommonBeans()) {
      var beanClass = bean.getBeanClass();
      // Read from the runtime class of the bean's element, not from beanClass; without the
      // annotation the suffix is empty.
      BeanType beanType = bean.getSpringBean().getClass().getAnnotation(BeanType.class);
      System.out.println(bean.getName() + ": " + (beanClass == null ? null : beanClass.getQualifiedName())
                         + (beanType == null ? "" : ", @BeanType " + beanType.value()) + (beanClass != null && SpringWebServiceJamUtil.isEndpoint(beanClass) ? ", endpoint" : ""));
    }
    SpringWebServiceJamUtil.getSchemas(module).forEach((namespace, file) -> System.out.println("schema " + namespace + " " + file.getName()));
    SpringWebServiceJamUtil.getXPathNamespacePrefixes(module).forEach((uri, prefix) -> System.out.println("xpath prefix " + prefix.getStringValue() + " " + uri));
    // From here on only args[2] and args[3] are read, as in module --add jms beans.xml.
    if (args.length < 4) return;
    var action = switch (args[2]) {
      case "email" -> new AddEmailTransportBeansAction();
      case "jms" -> new AddJmsTransportBeansAction();
      case "http" -> new AddEmbeddedHttpTransportBeansAction();
      default -> null;
    };
    if (action == null) {
      System.out.println("usage: SpringWs <module> [--add email|jms|http <springXml>]");
      return;
    }
    // The action reaches the file through the PSI_FILE key; Map.of rejects null values, so a file
    // PsiManager cannot find ends in a NullPointerException.
    AnActionEvent event = new AnActionEvent(project, new Presentation(), Map.of(CommonDataKeys.PSI_FILE, PsiManager.getInstance(project).findFile(new VirtualFile(Path.of(args[3])))));
    action.actionPerformed(event);
    // Read only after actionPerformed returns, so the printed text is the file as the action left
    // it.
    System.out.println("libraries " + module.getLibraries() + "\n" + Files.readString(Path.of(args[3])));
  }
}
